/*
 * Extends the base upload request with a joint-purchase flag, a list of co-buyers and a list of
 * property-sale elements. None of the three fields is annotated, so conversion leaves them null
 * until the setters are called.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import java.util.List;

import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadEstateSaleNew;

/**
 * 不动产销售发票上传请求
 */
public class ElectInvoiceUploadEstateSaleRequest extends ElectInvoiceUploadRequest {

    /** 多方共同购买标志 */
    private String dfgtgmbz;

    /** 共同购买方 */
    private List<Object> gtgmfList;

    /** 不动产销售特定要素 */
    private List<ElecInvoiceUploadEstateSaleNew> bdcxstdys;

    public String getDfgtgmbz() {
        return dfgtgmbz;
    }

    public void setDfgtgmbz(String dfgtgmbz) {
        this.dfgtgmbz = dfgtgmbz;
    }

    public List<Object> getGtgmfList() {
        return gtgmfList;
    }

    /**
     * The co-buyer list is typed List<Object>, so it accepts any element type without checking it.
     */
    public void setGtgmfList(List<Object> gtgmfList) {
        this.gtgmfList = gtgmfList;
    }

    public List<ElecInvoiceUploadEstateSaleNew> getBdcxstdys() {
        return bdcxstdys;
    }

    public void setBdcxstdys(List<ElecInvoiceUploadEstateSaleNew> bdcxstdys) {
        this.bdcxstdys = bdcxstdys;
    }
}
