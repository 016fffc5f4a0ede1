/*
 * Extends the base upload request with six text fields for a property lease. None are annotated,
 * so dynamicObject2Bean leaves them all null, and each must be set through its setter. Getters and
 * setters pass values through unchanged.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

/**
 * 不动产经营租赁发票上传请求
 */
public class ElectInvoiceUploadEstateLeaseRequest extends ElectInvoiceUploadRequest {

    /** 不动产坐落地址（省） */
    private String bdczldzS;

    /** 不动产坐落地址（市） */
    private String bdczldzS1;

    /** 不动产坐落详细地址 */
    private String bdczldzXxdz;

    /** 租赁期起止 */
    private String zlqqz;

    /** 跨地市标志 */
    private String kdsbz;

    /** 产权证书编号 */
    private String cqzsbh;

    public String getBdczldzS() {
        return bdczldzS;
    }

    public void setBdczldzS(String bdczldzS) {
        this.bdczldzS = bdczldzS;
    }

    public String getBdczldzS1() {
        return bdczldzS1;
    }

    public void setBdczldzS1(String bdczldzS1) {
        this.bdczldzS1 = bdczldzS1;
    }

    public String getBdczldzXxdz() {
        return bdczldzXxdz;
    }

    public void setBdczldzXxdz(String bdczldzXxdz) {
        this.bdczldzXxdz = bdczldzXxdz;
    }

    public String getZlqqz() {
        return zlqqz;
    }

    /**
     * The whole lease period is one string, holding both the start and the end.
     */
    public void setZlqqz(String zlqqz) {
        this.zlqqz = zlqqz;
    }

    public String getKdsbz() {
        return kdsbz;
    }

    /**
     * The cross-city flag is kept as a string, not a boolean.
     */
    public void setKdsbz(String kdsbz) {
        this.kdsbz = kdsbz;
    }

    public String getCqzsbh() {
        return cqzsbh;
    }

    public void setCqzsbh(String cqzsbh) {
        this.cqzsbh = cqzsbh;
    }
}
