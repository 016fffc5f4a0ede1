/*
 * Upload request for goods-transport invoices: it carries every field of ElectInvoiceUploadRequest
 * plus ysmxList, a list of transport detail rows that is stored and returned as given and is null
 * until set.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import java.util.List;

import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadFreight;

/**
 * 货物运输服务发票上传请求
 */
public class ElectInvoiceUploadFreightRequest extends ElectInvoiceUploadRequest {

    /** 运输明细 */
    private List<ElecInvoiceUploadFreight> ysmxList;

    public List<ElecInvoiceUploadFreight> getYsmxList() {
        return ysmxList;
    }

    public void setYsmxList(List<ElecInvoiceUploadFreight> ysmxList) {
        this.ysmxList = ysmxList;
    }
}
