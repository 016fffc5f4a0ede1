/*
 * Maps invoice type codes to their platform code and to special and digital flags, and is used by
 * InvoiceUtils for lookups. A lookup is a linear scan over the six constants.
 */
package kd.imc.bdm.common.constant;

/**
 * 发票票种：票种编码、对应乐企编码、是否专票、是否数电票
 */
public enum InvoiceType {

    /**
     * The four paper and electronic types have an empty platform code; only 081 and 082 carry one.
     */
    PAPER_SPECIAL_INVOICE("004", "", true, false),
    PAPER_INVOICE("007", "", false, false),
    ELECTRONIC_INVOICE("026", "", false, false),
    ELECTRONIC_SPECIAL_INVOICE("028", "", true, false),
    ALL_E_SPECIAL_INVOICE("081", "01", true, true),
    ALL_E_NORMAL_INVOICE("082", "02", false, true);

    private final String typeCode;
    private final String lqptCode;
    private final boolean special;
    private final boolean allE;

    InvoiceType(String typeCode, String lqptCode, boolean special, boolean allE) {
        this.typeCode = typeCode;
        this.lqptCode = lqptCode;
        this.special = special;
        this.allE = allE;
    }

    /**
     * An exact, case-sensitive match on the type code; a null or unknown code returns null, so
     * callers must handle a missing type.
     */
    public static InvoiceType getByTypeCode(String typeCode) {
        for (InvoiceType type : values()) {
            if (type.typeCode.equals(typeCode)) {
                return type;
            }
        }
        return null;
    }

    /**
     * 票种编码转乐企票种编码，非数电票种为空
     */
    public static String getLqptCodeByTypeCode(String typeCode) {
        // For example, "082" gives "02", "004" gives "" and an unknown code also gives "".
        InvoiceType type = getByTypeCode(typeCode);
        return type == null ? "" : type.lqptCode;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isAllE() {
        return allE;
    }
}
