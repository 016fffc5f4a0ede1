/*
 * Extends the base upload request with one nested building-service element. The element field has
 * no annotation, so conversion fills only the annotated fields the parent declares, and this one
 * is set through the setter.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadBuildInfo;

/**
 * 建筑服务发票上传请求
 */
public class ElectInvoiceUploadBuildRequest extends ElectInvoiceUploadRequest {

    /** 建筑服务特定要素 */
    private ElecInvoiceUploadBuildInfo jzfwtdys;

    public ElecInvoiceUploadBuildInfo getJzfwtdys() {
        return jzfwtdys;
    }

    public void setJzfwtdys(ElecInvoiceUploadBuildInfo jzfwtdys) {
        this.jzfwtdys = jzfwtdys;
    }
}
