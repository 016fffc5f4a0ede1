/*
 * Base request body for uploading a digital invoice to the Leqi platform; the subclasses per
 * special invoice type add their own element data. It is a mutable bean. Fields annotated with
 * DynamicField are filled from the named invoice field. The rest, such as taxpayer number, invoice
 * number, phones, accounts, codes and device details, must be set by the building code. Detail
 * lines from the items entry go in fpmxList, and deduction lines go in cekcList. No accessor
 * validates or copies, so lists are stored and returned as given, and changing a returned list
 * changes the request.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.imc.bdm.common.annotation.DynamicField;

/**
 * 乐企数电发票上传请求，带 DynamicField 的字段取自发票单据
 */
public class ElectInvoiceUploadRequest {

    /** 纳税人识别号 */
    private String nsrsbh;

    /** 发票号码 */
    private String fphm;

    /** 发票票种 */
    @DynamicField("invoicetype")
    private String fppz;

    /** 特定要素 */
    @DynamicField("specialtype")
    private String tdys;

    /** 主管税务机关代码 */
    private String qyDm;

    /** 开票日期 */
    @DynamicField("issuetime")
    private Date kprq;

    /** 开票人 */
    @DynamicField("drawer")
    private String kpr;

    /** 销售方纳税人识别号 */
    @DynamicField("salertaxno")
    private String xsfnsrsbh;

    /** 销售方名称 */
    @DynamicField("salername")
    private String xsfmc;

    /** 销售方地址 */
    @DynamicField("saleraddr")
    private String xsfdz;

    /** 销售方电话 */
    private String xsfdh;

    /** 销售方开户行 */
    @DynamicField("salerbank")
    private String xsfkhh;

    /** 销售方账号 */
    private String xsfzh;

    /** 购买方纳税人识别号 */
    @DynamicField("buyertaxno")
    private String gmfnsrsbh;

    /** 购买方名称 */
    @DynamicField("buyername")
    private String gmfmc;

    /** 购买方地址 */
    @DynamicField("buyeraddr")
    private String gmfdz;

    /** 购买方电话 */
    private String gmfdh;

    /** 购买方开户行 */
    @DynamicField("buyerbank")
    private String gmfkhh;

    /** 购买方账号 */
    private String gmfzh;

    /** 购买方自然人标志 */
    private String gmfzrrbz;

    /** 购买方经办人 */
    private String gmfjbr;

    /** 经办人身份证号码 */
    private String jbrsfzhm;

    /** 经办人联系电话 */
    private String gmfjbrlxdh;

    /** 合计金额 */
    @DynamicField("invoiceamount")
    private BigDecimal hjje;

    /** 合计税额 */
    @DynamicField("totaltax")
    private BigDecimal hjse;

    /** 价税合计 */
    @DynamicField("totalamount")
    private BigDecimal jshj;

    /** 差额征税类型代码 */
    private String cezslxDm;

    /** 出口业务适用政策代码 */
    private String ckywsyzcDm;

    /** 增值税即征即退代码 */
    private String zzsjzjtDm;

    /** 收购发票类型代码 */
    private String sgfplxDm;

    /** 收款银行名称 */
    private String skyhmc;

    /** 收款银行账号 */
    private String skyhzh;

    /** 结算方式 */
    private String jsfs;

    /** 应税行为发生地 */
    private String ysxwfsd;

    /** 开票人证件号码 */
    private String kprzjhm;

    /** 开票人证件类型 */
    private String kprzjlx;

    /** 红字确认信息单编号 */
    @DynamicField("infocode")
    private String hzqrxxdbh;

    /** 红字确认单uuid */
    private String hzqrduuid;

    /** 对应蓝字发票号码 */
    @DynamicField("originalinvoiceno")
    private String dylzfphm;

    /** IP地址 */
    private String ip;

    /** MAC地址 */
    private String macdz;

    /** CPU序列号 */
    private String cpuid;

    /** 主板序列号 */
    private String zbxlh;

    /** 是否展示购买方银行账号标签 */
    private String sfzsgmfyhzhbq;

    /** 是否展示销售方银行账号标签 */
    private String sfzsxsfyhzhbq;

    /** 发票明细 */
    @DynamicField("items")
    private List<ElectInvoiceUploadItem> fpmxList;

    /** 差额扣除明细 */
    private List<ElectInvoiceUpladDeducItem> cekcList;

    /**
     * Taxpayer number of the uploading party. It is separate from xsfnsrsbh, which comes from
     * salertaxno, and has no annotation, so it is null until set.
     */
    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    /**
     * The invoice number is unannotated, although the invoice bill has an invoiceno field, so the
     * builder sets it explicitly.
     */
    public String getFphm() {
        return fphm;
    }

    public void setFphm(String fphm) {
        this.fphm = fphm;
    }

    /**
     * Raw invoicetype value from the bill; no conversion to platform codes happens here.
     */
    public String getFppz() {
        return fppz;
    }

    public void setFppz(String fppz) {
        this.fppz = fppz;
    }

    /**
     * Filled from specialtype, which holds the bill's own code such as E04.
     * InvoiceSpecialTypeEnum.getLqCodeBySpecialType turns E04 into 04 and any unknown code into an
     * empty string, so convert through it if the platform element code is wanted.
     */
    public String getTdys() {
        return tdys;
    }

    public void setTdys(String tdys) {
        this.tdys = tdys;
    }

    public String getQyDm() {
        return qyDm;
    }

    public void setQyDm(String qyDm) {
        this.qyDm = qyDm;
    }

    /**
     * Issue time is a java.util.Date from issuetime; its text format is left to whatever
     * serialises the request.
     */
    public Date getKprq() {
        return kprq;
    }

    public void setKprq(Date kprq) {
        this.kprq = kprq;
    }

    public String getKpr() {
        return kpr;
    }

    public void setKpr(String kpr) {
        this.kpr = kpr;
    }

    public String getXsfnsrsbh() {
        return xsfnsrsbh;
    }

    public void setXsfnsrsbh(String xsfnsrsbh) {
        this.xsfnsrsbh = xsfnsrsbh;
    }

    public String getXsfmc() {
        return xsfmc;
    }

    public void setXsfmc(String xsfmc) {
        this.xsfmc = xsfmc;
    }

    /**
     * The seller address arrives whole from saleraddr. AllEleLqAddressSplitUtil.split can break
     * such a string into province, city and detail when separate parts are needed.
     */
    public String getXsfdz() {
        return xsfdz;
    }

    public void setXsfdz(String xsfdz) {
        this.xsfdz = xsfdz;
    }

    /**
     * The seller phone and the seller account (xsfzh) are unannotated, unlike saleraddr and
     * salerbank, so they remain null unless set.
     */
    public String getXsfdh() {
        return xsfdh;
    }

    public void setXsfdh(String xsfdh) {
        this.xsfdh = xsfdh;
    }

    public String getXsfkhh() {
        return xsfkhh;
    }

    public void setXsfkhh(String xsfkhh) {
        this.xsfkhh = xsfkhh;
    }

    public String getXsfzh() {
        return xsfzh;
    }

    public void setXsfzh(String xsfzh) {
        this.xsfzh = xsfzh;
    }

    public String getGmfnsrsbh() {
        return gmfnsrsbh;
    }

    public void setGmfnsrsbh(String gmfnsrsbh) {
        this.gmfnsrsbh = gmfnsrsbh;
    }

    public String getGmfmc() {
        return gmfmc;
    }

    public void setGmfmc(String gmfmc) {
        this.gmfmc = gmfmc;
    }

    public String getGmfdz() {
        return gmfdz;
    }

    public void setGmfdz(String gmfdz) {
        this.gmfdz = gmfdz;
    }

    public String getGmfdh() {
        return gmfdh;
    }

    public void setGmfdh(String gmfdh) {
        this.gmfdh = gmfdh;
    }

    public String getGmfkhh() {
        return gmfkhh;
    }

    public void setGmfkhh(String gmfkhh) {
        this.gmfkhh = gmfkhh;
    }

    public String getGmfzh() {
        return gmfzh;
    }

    public void setGmfzh(String gmfzh) {
        this.gmfzh = gmfzh;
    }

    /**
     * The buyer natural-person flag is a String, not a boolean, and its value is not checked here.
     */
    public String getGmfzrrbz() {
        return gmfzrrbz;
    }

    public void setGmfzrrbz(String gmfzrrbz) {
        this.gmfzrrbz = gmfzrrbz;
    }

    /**
     * The buyer agent name, the agent's ID number and the agent's phone are all unannotated and
     * are set only by the builder.
     */
    public String getGmfjbr() {
        return gmfjbr;
    }

    public void setGmfjbr(String gmfjbr) {
        this.gmfjbr = gmfjbr;
    }

    public String getJbrsfzhm() {
        return jbrsfzhm;
    }

    public void setJbrsfzhm(String jbrsfzhm) {
        this.jbrsfzhm = jbrsfzhm;
    }

    public String getGmfjbrlxdh() {
        return gmfjbrlxdh;
    }

    public void setGmfjbrlxdh(String gmfjbrlxdh) {
        this.gmfjbrlxdh = gmfjbrlxdh;
    }

    /**
     * Totals come from invoiceamount, totaltax and totalamount. Nothing here checks that hjje plus
     * hjse equals jshj or that they match the fpmxList lines. For example, 100.00 and 13.00 with a
     * jshj of 112.00 are stored as given.
     */
    public BigDecimal getHjje() {
        return hjje;
    }

    public void setHjje(BigDecimal hjje) {
        this.hjje = hjje;
    }

    public BigDecimal getHjse() {
        return hjse;
    }

    public void setHjse(BigDecimal hjse) {
        this.hjse = hjse;
    }

    public BigDecimal getJshj() {
        return jshj;
    }

    public void setJshj(BigDecimal jshj) {
        this.jshj = jshj;
    }

    /**
     * Difference-taxation type code. TaxedTypeEnum values are exactly these codes:
     * all_e_deduction_full gives 01 and all_e_deduction gives 02, so getValue() can be stored here
     * directly.
     */
    public String getCezslxDm() {
        return cezslxDm;
    }

    public void setCezslxDm(String cezslxDm) {
        this.cezslxDm = cezslxDm;
    }

    public String getCkywsyzcDm() {
        return ckywsyzcDm;
    }

    public void setCkywsyzcDm(String ckywsyzcDm) {
        this.ckywsyzcDm = ckywsyzcDm;
    }

    public String getZzsjzjtDm() {
        return zzsjzjtDm;
    }

    public void setZzsjzjtDm(String zzsjzjtDm) {
        this.zzsjzjtDm = zzsjzjtDm;
    }

    public String getSgfplxDm() {
        return sgfplxDm;
    }

    public void setSgfplxDm(String sgfplxDm) {
        this.sgfplxDm = sgfplxDm;
    }

    public String getSkyhmc() {
        return skyhmc;
    }

    public void setSkyhmc(String skyhmc) {
        this.skyhmc = skyhmc;
    }

    public String getSkyhzh() {
        return skyhzh;
    }

    public void setSkyhzh(String skyhzh) {
        this.skyhzh = skyhzh;
    }

    public String getJsfs() {
        return jsfs;
    }

    public void setJsfs(String jsfs) {
        this.jsfs = jsfs;
    }

    public String getYsxwfsd() {
        return ysxwfsd;
    }

    public void setYsxwfsd(String ysxwfsd) {
        this.ysxwfsd = ysxwfsd;
    }

    public String getKprzjhm() {
        return kprzjhm;
    }

    public void setKprzjhm(String kprzjhm) {
        this.kprzjhm = kprzjhm;
    }

    public String getKprzjlx() {
        return kprzjlx;
    }

    public void setKprzjlx(String kprzjlx) {
        this.kprzjlx = kprzjlx;
    }

    /**
     * Red confirmation number from infocode. Together with dylzfphm from originalinvoiceno and
     * each line's dylzfpmxxh, it ties a red invoice to its blue one.
     */
    public String getHzqrxxdbh() {
        return hzqrxxdbh;
    }

    public void setHzqrxxdbh(String hzqrxxdbh) {
        this.hzqrxxdbh = hzqrxxdbh;
    }

    /**
     * UUID of the red confirmation. It is unannotated, unlike hzqrxxdbh, so it is set separately.
     */
    public String getHzqrduuid() {
        return hzqrduuid;
    }

    public void setHzqrduuid(String hzqrduuid) {
        this.hzqrduuid = hzqrduuid;
    }

    public String getDylzfphm() {
        return dylzfphm;
    }

    public void setDylzfphm(String dylzfphm) {
        this.dylzfphm = dylzfphm;
    }

    /**
     * The IP, MAC, CPU and mainboard serial fields describe the issuing machine. None of them is
     * annotated, so the builder must supply all four.
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMacdz() {
        return macdz;
    }

    public void setMacdz(String macdz) {
        this.macdz = macdz;
    }

    public String getCpuid() {
        return cpuid;
    }

    public void setCpuid(String cpuid) {
        this.cpuid = cpuid;
    }

    public String getZbxlh() {
        return zbxlh;
    }

    public void setZbxlh(String zbxlh) {
        this.zbxlh = zbxlh;
    }

    /**
     * The flags for showing the buyer and seller bank-account labels are Strings, and any value is
     * accepted.
     */
    public String getSfzsgmfyhzhbq() {
        return sfzsgmfyhzhbq;
    }

    public void setSfzsgmfyhzhbq(String sfzsgmfyhzhbq) {
        this.sfzsgmfyhzhbq = sfzsgmfyhzhbq;
    }

    public String getSfzsxsfyhzhbq() {
        return sfzsxsfyhzhbq;
    }

    public void setSfzsxsfyhzhbq(String sfzsxsfyhzhbq) {
        this.sfzsxsfyhzhbq = sfzsxsfyhzhbq;
    }

    /**
     * Detail lines mapped from the items entry. This returns the stored list itself, which is null
     * until set.
     */
    public List<ElectInvoiceUploadItem> getFpmxList() {
        return fpmxList;
    }

    public void setFpmxList(List<ElectInvoiceUploadItem> fpmxList) {
        this.fpmxList = fpmxList;
    }

    /**
     * Difference-deduction lines of type ElectInvoiceUpladDeducItem. They are not annotated, so
     * they are not filled from the bill.
     */
    public List<ElectInvoiceUpladDeducItem> getCekcList() {
        return cekcList;
    }

    public void setCekcList(List<ElectInvoiceUpladDeducItem> cekcList) {
        this.cekcList = cekcList;
    }
}
