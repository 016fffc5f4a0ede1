/*
 * Upload request for invoices that collect vehicle and vessel tax: the base request fields plus a
 * single dsccstdys element object, not a list, which is null until a builder sets it.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadVehicleVessel;

/**
 * 代收车船税发票上传请求
 */
public class ElectInvoiceUploadVehicleVesselRequest extends ElectInvoiceUploadRequest {

    /** 车船税特定要素 */
    private ElecInvoiceUploadVehicleVessel dsccstdys;

    public ElecInvoiceUploadVehicleVessel getDsccstdys() {
        return dsccstdys;
    }

    public void setDsccstdys(ElecInvoiceUploadVehicleVessel dsccstdys) {
        this.dsccstdys = dsccstdys;
    }
}
