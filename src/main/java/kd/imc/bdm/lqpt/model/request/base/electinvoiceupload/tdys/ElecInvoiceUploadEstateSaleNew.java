/*
 * One real-estate sale element row, filled from the real-estate sale entry. Annotated fields take
 * the named entry field, while the row number xh has no mapping and must be set by the builder.
 * Amounts are BigDecimal; codes and addresses are Strings, and no accessor checks any value.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys;

import java.math.BigDecimal;

import kd.imc.bdm.common.annotation.DynamicField;

/**
 * 不动产销售特定要素，取自不动产销售分录
 */
public class ElecInvoiceUploadEstateSaleNew {

    /** 序号 */
    private Integer xh;

    /** 不动产单元代码 */
    @DynamicField("saleestatecode")
    private String bdcdwdm;

    /** 网签合同备案编号 */
    @DynamicField("onlinecontracteno")
    private String wqhtbabh;

    /** 不动产地址（省） */
    @DynamicField("saleprincename")
    private String bdcdzS;

    /** 不动产地址（市） */
    @DynamicField("salecityname")
    private String bdcdzS1;

    /** 不动产详细地址 */
    @DynamicField("saledetailaddress")
    private String bdcdzXxdz;

    /** 土地增值税项目编号 */
    @DynamicField("salelandtaxno")
    private String tdzzsxmbh;

    /** 跨地市标志 */
    @DynamicField("salecrosscitysign")
    private String kdsbz;

    /** 核定计税价格 */
    @DynamicField("assessmenttaxamount")
    private BigDecimal hdjsjg;

    /** 实际成交含税金额 */
    @DynamicField("actualtotalamount")
    private BigDecimal sjcjhsje;

    /** 产权证书编号 */
    @DynamicField("saleestateId")
    private String cqzsbh;

    /**
     * The row number is not annotated, so a caller sets it. Nothing here checks that numbers are
     * unique or follow list order.
     */
    public Integer getXh() {
        return xh;
    }

    public void setXh(Integer xh) {
        this.xh = xh;
    }

    public String getBdcdwdm() {
        return bdcdwdm;
    }

    public void setBdcdwdm(String bdcdwdm) {
        this.bdcdwdm = bdcdwdm;
    }

    public String getWqhtbabh() {
        return wqhtbabh;
    }

    public void setWqhtbabh(String wqhtbabh) {
        this.wqhtbabh = wqhtbabh;
    }

    /**
     * bdcdzS holds the province and bdcdzS1 holds the city; the names differ only by the trailing
     * 1. They come from saleprincename and salecityname, not from splitting an address here.
     */
    public String getBdcdzS() {
        return bdcdzS;
    }

    public void setBdcdzS(String bdcdzS) {
        this.bdcdzS = bdcdzS;
    }

    public String getBdcdzS1() {
        return bdcdzS1;
    }

    public void setBdcdzS1(String bdcdzS1) {
        this.bdcdzS1 = bdcdzS1;
    }

    public String getBdcdzXxdz() {
        return bdcdzXxdz;
    }

    public void setBdcdzXxdz(String bdcdzXxdz) {
        this.bdcdzXxdz = bdcdzXxdz;
    }

    public String getTdzzsxmbh() {
        return tdzzsxmbh;
    }

    public void setTdzzsxmbh(String tdzzsxmbh) {
        this.tdzzsxmbh = tdzzsxmbh;
    }

    /**
     * Cross-city flag with the same name as in ElecInvoiceUploadBuildInfo, but filled here from
     * salecrosscitysign.
     */
    public String getKdsbz() {
        return kdsbz;
    }

    public void setKdsbz(String kdsbz) {
        this.kdsbz = kdsbz;
    }

    /**
     * The assessed tax price and the actual tax-inclusive deal amount come from separate entry
     * fields, and no relation between them is enforced.
     */
    public BigDecimal getHdjsjg() {
        return hdjsjg;
    }

    public void setHdjsjg(BigDecimal hdjsjg) {
        this.hdjsjg = hdjsjg;
    }

    public BigDecimal getSjcjhsje() {
        return sjcjhsje;
    }

    public void setSjcjhsje(BigDecimal sjcjhsje) {
        this.sjcjhsje = sjcjhsje;
    }

    /**
     * The certificate number maps to saleestateId with a capital I, unlike the all-lowercase keys
     * above; the key is used exactly as written.
     */
    public String getCqzsbh() {
        return cqzsbh;
    }

    public void setCqzsbh(String cqzsbh) {
        this.cqzsbh = cqzsbh;
    }
}
