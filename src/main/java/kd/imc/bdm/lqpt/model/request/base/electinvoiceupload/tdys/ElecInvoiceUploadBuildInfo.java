/*
 * Construction-service special elements: a cross-city flag and a land VAT project number. Both are
 * plain Strings with no DynamicField mapping, so builders set them directly.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys;

/**
 * 建筑服务特定要素
 */
public class ElecInvoiceUploadBuildInfo {

    /** 跨地市标志 */
    private String kdsbz;

    /** 土地增值税项目编号 */
    private String tdzzsxmbh;

    public String getKdsbz() {
        return kdsbz;
    }

    public void setKdsbz(String kdsbz) {
        this.kdsbz = kdsbz;
    }

    public String getTdzzsxmbh() {
        return tdzzsxmbh;
    }

    public void setTdzzsxmbh(String tdzzsxmbh) {
        this.tdzzsxmbh = tdzzsxmbh;
    }
}
