package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

/**
 * 成品油发票上传请求
 */
public class ElectInvoiceUploadOilRequest extends ElectInvoiceUploadRequest {
}
