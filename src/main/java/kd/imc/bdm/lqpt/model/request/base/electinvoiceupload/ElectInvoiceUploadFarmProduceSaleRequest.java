package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

/**
 * 自产农产品销售发票上传请求
 */
public class ElectInvoiceUploadFarmProduceSaleRequest extends ElectInvoiceUploadRequest {
}
