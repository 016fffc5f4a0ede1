package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

/**
 * 卷烟发票上传请求
 */
public class ElectInvoiceUploadTobaccoRequest extends ElectInvoiceUploadRequest {
}
