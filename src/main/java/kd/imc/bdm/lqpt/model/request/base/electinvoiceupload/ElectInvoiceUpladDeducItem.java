/*
 * Deduction line of an upload request, filled from a deduction entry by
 * DynamicObjectUtil.dynamicObject2Bean. The five annotated fields take their values by Java type:
 * the three strings as text and the two amounts as decimals. xh and kjrq carry no annotation, so
 * they stay null after conversion until their setters are called.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import java.math.BigDecimal;
import java.util.Date;

import kd.imc.bdm.common.annotation.DynamicField;

/**
 * 差额扣除明细，取自发票扣除分录
 */
public class ElectInvoiceUpladDeducItem {

    /** 序号 */
    private Integer xh;

    /** 凭证类型 */
    @DynamicField("vouchertype")
    private String pzlx;

    /** 发票代码 */
    @DynamicField("invoicecode")
    private String fpdm;

    /** 发票号码 */
    @DynamicField("invoiceno")
    private String fphm;

    /** 开具日期 */
    private Date kjrq;

    /** 凭证合计金额 */
    @DynamicField("totalamount")
    private BigDecimal pzhjje;

    /** 本次扣除金额 */
    @DynamicField("deductamount")
    private BigDecimal bckcje;

    public Integer getXh() {
        return xh;
    }

    /**
     * Must be set by the caller, since conversion never fills it.
     */
    public void setXh(Integer xh) {
        this.xh = xh;
    }

    public String getPzlx() {
        return pzlx;
    }

    public void setPzlx(String pzlx) {
        this.pzlx = pzlx;
    }

    public String getFpdm() {
        return fpdm;
    }

    public void setFpdm(String fpdm) {
        this.fpdm = fpdm;
    }

    public String getFphm() {
        return fphm;
    }

    public void setFphm(String fphm) {
        this.fphm = fphm;
    }

    public Date getKjrq() {
        return kjrq;
    }

    /**
     * Also left null by conversion; the Date type would only take a value through the setter.
     */
    public void setKjrq(Date kjrq) {
        this.kjrq = kjrq;
    }

    public BigDecimal getPzhjje() {
        return pzhjje;
    }

    public void setPzhjje(BigDecimal pzhjje) {
        this.pzhjje = pzhjje;
    }

    public BigDecimal getBckcje() {
        return bckcje;
    }

    public void setBckcje(BigDecimal bckcje) {
        this.bckcje = bckcje;
    }
}
