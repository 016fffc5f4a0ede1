/*
 * Return codes as four-digit strings: SUBMITED is "0002" and FAIL is "1000".
 */
package kd.imc.bdm.common.message.constant;

/**
 * 返回码
 */
public enum ErrorType {

    SUBMITED("0002"),
    FAIL("1000");

    private final String code;

    ErrorType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
