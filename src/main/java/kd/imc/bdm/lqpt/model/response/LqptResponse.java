/*
 * Immutable result of a platform call: error code, description, a business-failure flag and an
 * untyped payload, all fixed in the constructor.
 */
package kd.imc.bdm.lqpt.model.response;

/**
 * 乐企平台返回：返回码 0000 为成功，业务失败标志区分请求内容有误与其他失败
 */
public class LqptResponse {

    public static final String SUCCESS_CODE = "0000";

    private final String errcode;
    private final String description;
    private final boolean businessFail;
    private final Object data;

    public LqptResponse(String errcode, String description, boolean businessFail, Object data) {
        this.errcode = errcode;
        this.description = description;
        this.businessFail = businessFail;
        this.data = data;
    }

    /**
     * The constant comes first, so a null errcode gives false instead of throwing. businessFail
     * plays no part here, so success() and isBusinessFail() are independent checks.
     */
    public boolean success() {
        return SUCCESS_CODE.equals(errcode);
    }

    public boolean isBusinessFail() {
        return businessFail;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getDescription() {
        return description;
    }

    public Object getData() {
        return data;
    }
}
