package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys;

/**
 * 旅客运输出行人信息
 */
public class ElecInvoiceUploadTravellerTransportation {
}
