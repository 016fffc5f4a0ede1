package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

/**
 * 农产品收购发票上传请求
 */
public class ElectInvoiceUploadPurchaseRequest extends ElectInvoiceUploadRequest {
}
