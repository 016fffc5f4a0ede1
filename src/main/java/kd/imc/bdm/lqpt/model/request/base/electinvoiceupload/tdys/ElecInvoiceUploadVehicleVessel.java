package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys;

/**
 * 代收车船税特定要素
 */
public class ElecInvoiceUploadVehicleVessel {
}
