/*
 * One detail line of a digital invoice upload, kept as a plain bean with no logic in any accessor.
 * Fields annotated with DynamicField take the named field of the invoice detail entry. mxxh, kce,
 * jzfwfsd and jzxmmc have no annotation, so they stay null unless the code building the line sets
 * them.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import java.math.BigDecimal;

import kd.imc.bdm.common.annotation.DynamicField;

/**
 * 乐企数电发票上传明细，取自发票明细分录
 */
public class ElectInvoiceUploadItem {

    /** 明细序号 */
    private Integer mxxh;

    /** 对应蓝字发票明细序号 */
    @DynamicField("originalseq")
    private Integer dylzfpmxxh;

    /** 项目名称 */
    @DynamicField("goodsname")
    private String xmmc;

    /** 货物或应税劳务、服务名称 */
    @DynamicField("goodsname")
    private String hwhyslwfwmc;

    /** 商品服务简称 */
    @DynamicField("goodssimplename")
    private String spfwjc;

    /** 商品和服务税收分类合并编码 */
    @DynamicField("goodscode")
    private String sphfwssflhbbm;

    /** 单位 */
    @DynamicField("unit")
    private String dw;

    /** 数量 */
    @DynamicField("num")
    private String sl;

    /** 单价 */
    @DynamicField("unitprice")
    private String dj;

    /** 金额 */
    @DynamicField("amount")
    private BigDecimal je;

    /** 税率 */
    @DynamicField("taxrate")
    private BigDecimal slv;

    /** 税额 */
    @DynamicField("tax")
    private BigDecimal se;

    /** 扣除额 */
    private BigDecimal kce;

    /** 发票行性质 */
    @DynamicField("rowtype")
    private String fphxz;

    /** 优惠政策标识 */
    @DynamicField("privilegetype")
    private String yhzcbs;

    /** 建筑服务发生地 */
    private String jzfwfsd;

    /** 建筑项目名称 */
    private String jzxmmc;

    public Integer getMxxh() {
        return mxxh;
    }

    public void setMxxh(Integer mxxh) {
        this.mxxh = mxxh;
    }

    /**
     * Blue-invoice line number that this red line refers to, filled from originalseq.
     * RedConfirmOriginalSeqHelper.checkAddOne tells whether that blue invoice numbers its lines
     * from seq 0.
     */
    public Integer getDylzfpmxxh() {
        return dylzfpmxxh;
    }

    public void setDylzfpmxxh(Integer dylzfpmxxh) {
        this.dylzfpmxxh = dylzfpmxxh;
    }

    /**
     * xmmc and hwhyslwfwmc are both mapped from goodsname, so when filled from the entry they hold
     * the same text. Changing one mapping leaves the other on the old source.
     */
    public String getXmmc() {
        return xmmc;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }

    public String getHwhyslwfwmc() {
        return hwhyslwfwmc;
    }

    public void setHwhyslwfwmc(String hwhyslwfwmc) {
        this.hwhyslwfwmc = hwhyslwfwmc;
    }

    public String getSpfwjc() {
        return spfwjc;
    }

    public void setSpfwjc(String spfwjc) {
        this.spfwjc = spfwjc;
    }

    public String getSphfwssflhbbm() {
        return sphfwssflhbbm;
    }

    public void setSphfwssflhbbm(String sphfwssflhbbm) {
        this.sphfwssflhbbm = sphfwssflhbbm;
    }

    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    /**
     * Quantity, like dj, is a String rather than a BigDecimal, so no BigDecimal scale or
     * comparison rules apply to it, unlike je, slv and se.
     */
    public String getSl() {
        return sl;
    }

    public void setSl(String sl) {
        this.sl = sl;
    }

    public String getDj() {
        return dj;
    }

    public void setDj(String dj) {
        this.dj = dj;
    }

    public BigDecimal getJe() {
        return je;
    }

    public void setJe(BigDecimal je) {
        this.je = je;
    }

    public BigDecimal getSlv() {
        return slv;
    }

    public void setSlv(BigDecimal slv) {
        this.slv = slv;
    }

    public BigDecimal getSe() {
        return se;
    }

    public void setSe(BigDecimal se) {
        this.se = se;
    }

    /**
     * The deduction amount has no DynamicField, so it is not taken from the detail entry and has
     * to be set by the builder.
     */
    public BigDecimal getKce() {
        return kce;
    }

    public void setKce(BigDecimal kce) {
        this.kce = kce;
    }

    public String getFphxz() {
        return fphxz;
    }

    public void setFphxz(String fphxz) {
        this.fphxz = fphxz;
    }

    public String getYhzcbs() {
        return yhzcbs;
    }

    public void setYhzcbs(String yhzcbs) {
        this.yhzcbs = yhzcbs;
    }

    /**
     * The construction service location and project name are unannotated like kce, so a builder
     * sets them itself when the invoice needs them.
     */
    public String getJzfwfsd() {
        return jzfwfsd;
    }

    public void setJzfwfsd(String jzfwfsd) {
        this.jzfwfsd = jzfwfsd;
    }

    public String getJzxmmc() {
        return jzxmmc;
    }

    public void setJzxmmc(String jzxmmc) {
        this.jzxmmc = jzxmmc;
    }
}
