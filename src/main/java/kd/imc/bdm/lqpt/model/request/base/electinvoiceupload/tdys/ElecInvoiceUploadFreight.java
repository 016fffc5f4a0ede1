/*
 * One goods-transport detail row for ElectInvoiceUploadFreightRequest.ysmxList, filled from the
 * transport entry. Vehicle type, plate number, start place, end place and goods name each come
 * from their named field, and the row number does not.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys;

import kd.imc.bdm.common.annotation.DynamicField;

/**
 * 货物运输明细，取自运输分录
 */
public class ElecInvoiceUploadFreight {

    /** 运输明细序号 */
    private Integer ysmxxh;

    /** 运输工具种类 */
    @DynamicField("transporttype")
    private String ysgjzl;

    /** 运输工具牌号 */
    @DynamicField("transportno")
    private String ysgjph;

    /** 起运地 */
    @DynamicField("startplace")
    private String qyd;

    /** 到达地 */
    @DynamicField("endplace")
    private String ddd;

    /** 运输货物名称 */
    @DynamicField("goodsname")
    private String yshwmc;

    /**
     * The row number has no mapping, so the builder sets it; nothing checks it against the row's
     * position in the list.
     */
    public Integer getYsmxxh() {
        return ysmxxh;
    }

    public void setYsmxxh(Integer ysmxxh) {
        this.ysmxxh = ysmxxh;
    }

    public String getYsgjzl() {
        return ysgjzl;
    }

    public void setYsgjzl(String ysgjzl) {
        this.ysgjzl = ysgjzl;
    }

    public String getYsgjph() {
        return ysgjph;
    }

    public void setYsgjph(String ysgjph) {
        this.ysgjph = ysgjph;
    }

    public String getQyd() {
        return qyd;
    }

    public void setQyd(String qyd) {
        this.qyd = qyd;
    }

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    /**
     * Reads goodsname, the same key the invoice detail lines use for xmmc. Which entry supplies it
     * depends on where the row is built.
     */
    public String getYshwmc() {
        return yshwmc;
    }

    public void setYshwmc(String yshwmc) {
        this.yshwmc = yshwmc;
    }
}
