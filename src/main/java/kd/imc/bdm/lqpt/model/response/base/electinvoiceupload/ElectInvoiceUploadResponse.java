/*
 * Platform reply to an invoice upload, holding only the acceptance serial number, null until set.
 */
package kd.imc.bdm.lqpt.model.response.base.electinvoiceupload;

/**
 * 乐企数电发票上传返回
 */
public class ElectInvoiceUploadResponse {

    /** 受理流水号 */
    private String sllsh;

    public String getSllsh() {
        return sllsh;
    }

    public void setSllsh(String sllsh) {
        this.sllsh = sllsh;
    }
}
