/*
 * Taxation modes whose value is the platform difference-taxation type code, 01 or 02.
 */
package kd.imc.sim.common.model.invoice;

/**
 * 征税方式，取值即乐企差额征税类型代码
 */
public enum TaxedTypeEnum {

    /** 全额开票差额征税 */
    all_e_deduction_full("01"),
    /** 差额开票差额征税 */
    all_e_deduction("02");

    private final String value;

    TaxedTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
