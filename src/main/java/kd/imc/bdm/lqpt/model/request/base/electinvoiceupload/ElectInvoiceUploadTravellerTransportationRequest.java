/*
 * Upload request for passenger-transport invoices: every base field of ElectInvoiceUploadRequest
 * plus cxrxxList, a list of traveller entries that is stored and returned as given and is null
 * until set.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import java.util.List;

import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadTravellerTransportation;

/**
 * 旅客运输服务发票上传请求
 */
public class ElectInvoiceUploadTravellerTransportationRequest extends ElectInvoiceUploadRequest {

    /** 出行人信息 */
    private List<ElecInvoiceUploadTravellerTransportation> cxrxxList;

    public List<ElecInvoiceUploadTravellerTransportation> getCxrxxList() {
        return cxrxxList;
    }

    public void setCxrxxList(List<ElecInvoiceUploadTravellerTransportation> cxrxxList) {
        this.cxrxxList = cxrxxList;
    }
}
