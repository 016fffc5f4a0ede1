/*
 * Issues a digital invoice through the lqpt upload service. It first validates the special type
 * and the drawer, and checks each line's tax classification code and tax rate against cached
 * tables. It then maps the invoice DynamicObject into a typed upload request, obtains a new
 * invoice number or reuses an existing one, saves it, uploads, and writes the returned data back
 * onto the invoice. buildIssueInvoice runs the request-building steps in a fixed order
 * (getIssueInvoice, setBuyerPerson, replaceAddrAndBank, per-line fixes with replaceXmmc,
 * buildSpecialType, setDeductionList, setShowBankInfo), and later steps read fields that earlier
 * ones set. Along the way the invoice object itself is changed: issuetime, invoiceno, buyername,
 * lqversion and the show-bank flags.
 */
package kd.imc.sim.common.service.issueinvoice.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.constant.TaxRate;
import kd.imc.bdm.common.helper.AddressSplitHelper;
import kd.imc.bdm.common.helper.ImcBaseDataHelper;
import kd.imc.bdm.common.helper.SystemParameterHelper;
import kd.imc.bdm.common.helper.cache.TaxClassCodeCheckHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceQueryUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUpladDeducItem;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadBuildRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadEstateLeaseRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadEstateSaleRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadFarmProduceSaleRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadFreightRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadItem;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadOilRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadPurchaseRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadTobaccoRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadTravellerTransportationRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadVehicleVesselRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadBuildInfo;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadEstateSaleNew;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadFreight;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadTravellerTransportation;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElecInvoiceUploadVehicleVessel;
import kd.imc.bdm.lqpt.model.response.LqptResponse;
import kd.imc.bdm.lqpt.model.response.base.electinvoiceupload.ElectInvoiceUploadResponse;
import kd.imc.bdm.lqpt.service.ElectInvoiceUploadService;
import kd.imc.bdm.lqpt.service.InvoiceNoService;
import kd.imc.bdm.lqpt.service.TaxpayerService;
import kd.imc.sim.common.helper.allele.RedConfirmOriginalSeqHelper;
import kd.imc.sim.common.model.invoice.InvoiceSpecialType;
import kd.imc.sim.common.model.invoice.TaxedTypeEnum;
import kd.imc.sim.common.utils.AllEleLqAddressSplitUtil;
import kd.imc.sim.common.utils.MathUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 乐企云 -数消开票服务实现
 *
 */
public class AllEleLqIssueInvoiceImpl extends AbstractTGIssueInvoiceImpl {
    private static final Log LOG = LogFactory.getLog(AllEleLqIssueInvoiceImpl.class);

    //特权类型
    public static final Map<String, String> PRIVILEGE_TYPE_MAP = new ImmutableMap.Builder<String, String>()
            .put("简易征收", "01")
            .put("稀土产品", "02")
            .put("免税", "03")
            .put("不征税", "04")
            .put("先征后退", "05")
            .put("100%先征后退", "06")
            .put("50%先征后退", "07")
            .put("按3%简易征收", "08")
            .put("按5%简易征收", "09")
            .put("按5%简易征收减按1.5%计征", "10")
            .put("即征即退30%", "11")
            .put("即征即退50%", "12")
            .put("即征即退70%", "13")
            .put("即征即退100%", "14")
            .put("超税负3%即征即退", "15")
            .put("超税负8%即征即退", "16")
            .put("超税负12%即征即退", "17")
            .put("超税负6%即征即退", "18")
            .build();
	
    /**
     * Returns false for every invoice, so a caller that chooses an implementation through
     * support() never selects this one.
     */
    @Override
    public boolean support(DynamicObject invoice) {
        return false;
    }

    /**
     * On success the response carries the SUBMITED code, and its respData holds the invoice
     * number. Checks that fail throw KDBizException. A missing number or a failed upload returns a
     * separate error response instead.
     */
    @Override
    public MsgResponse issue(DynamicObject invoice) {

        // The source marker is set before any check runs, so even an invoice rejected below
        // carries "13" in memory.
        invoice.set("issuesource", "13");
        // A blank specialtype or "00" means an ordinary invoice and passes. Any other code must be
        // accepted by allEleSpecialType, otherwise issuing stops here.
        String specialType = invoice.getString("specialtype");
        if (StringUtils.isNotBlank(specialType) && !"00".equals(specialType) && !InvoiceSpecialType.allEleSpecialType(specialType)) {
            throw new KDBizException(ResManager.loadKDString("暂不支持该特殊行业数电票开具",
                    "AllEleLqIssueInvoiceImpl_0", "imc-sim-common"));
        }
        // 纳税人注册信息
        DynamicObject epInfo = new TaxpayerService().isRiskTaxPayer(invoice.getString("salertaxno"));
        //开票人不能为空
        if (StringUtils.isBlank(invoice.getString("drawer"))) {
            // This check runs after the taxpayer lookup, so that lookup happens even when the
            // drawer is missing.
            throw new KDBizException(ResManager.loadKDString("开票人不能为空", "AllEleLqIssueInvoiceImpl_1", "imc-sim-common"));
        }
        // The truncated current date is the reference day for every validity-period comparison in
        // checkTaxCode and checkTaxRate.
        Date today = DateUtils.trunc(new Date());

        // Both lookup maps are built once, before the line loop, so each line is checked without
        // further queries.
        Map<BigDecimal, DynamicObject> taxRateMap = availableTaxRate(invoice.getString("salertaxno"));
        Map<String, DynamicObject> taxCodeMap = availableTaxCode();

        // Sandbox mode is on only when the bdm_lqpt config value sxcsbz is exactly "1". In that
        // mode the loop below validates nothing.
        boolean sandbox = "1".equals(ImcConfigUtil.getValue("bdm_lqpt", "sxcsbz"));
        DynamicObjectCollection items = invoice.getDynamicObjectCollection("items");
        // The zero-based index is passed down so the error messages can show a one-based line
        // number; the first failing line throws and stops issuing.
        for (int i = 0; i < items.size(); i++) {
            DynamicObject item = items.get(i);
            if (!sandbox) {
                // 非沙箱环境下，开具之前，先检查是否有改动过税率或者税收分类编码
                checkTaxCode(invoice, taxCodeMap, item, i, today);
                // The tax code is checked before the rate, so a line with both problems reports
                // the code error.
                checkTaxRate(taxRateMap, item, i, today);
            }
        }

        MsgResponse msgResponse = new MsgResponse();
        // This preset code is kept on both success paths: the early return just below and the
        // normal return at the end.
        msgResponse.setErrorCode(ErrorType.SUBMITED.getCode());
        String invoiceNo = invoice.getString("invoiceno");
        // Both conditions must hold: the invoice already has a number, and an async issue record
        // with the same orderno exists. Only then is the stored result wrapped without uploading
        // again.
        if (StringUtils.isNotBlank(invoiceNo) && QueryServiceHelper.exists("sim_async_issue_invoice", new QFilter("orderno", "=", invoice.getString("orderno")).toArray())) {
            // 发票号码已存在且已有异步开票记录，直接返回结果
            warpResponseData(invoice, msgResponse, "lqpt");
            return msgResponse;
        }
        // This stays true only when a new number is fetched below; it is passed to
        // uploadInvoiceData to mark a first upload.
        boolean firstUpload = true;

        // The request is built before the number is fetched, because the number lookup needs its
        // tdys, its tax numbers and its kprq.
        ElectInvoiceUploadRequest eleIssue = buildIssueInvoice(invoice, epInfo);
        //获取发票号码
        InvoiceNoService invoiceNoService = new InvoiceNoService();
        // For a purchase invoice the number is requested, and sent back, under the buyer-side tax
        // number. buildSpecialType has already swapped the parties, so that field now holds the
        // value that was mapped in as the seller.
        String invoiceNoTaxNo = InvoiceSpecialType.InvoiceSpecialTypeEnum.PURCHASE.getLqCode().equals(eleIssue.getTdys()) ? eleIssue.getGmfnsrsbh() : eleIssue.getXsfnsrsbh();
        if (StringUtils.isBlank(invoiceNo)) {
            invoiceNo = invoiceNoService.getInvoiceNo(invoiceNoTaxNo, eleIssue.getKprq());
            if (StringUtils.isBlank(invoiceNo)) {
                // Without a number nothing is saved and nothing is uploaded.
                return MsgResponse.valueOfError(ErrorType.FAIL.getCode(), ResManager.loadKDString("未获取到发票号码，请稍后再试", "AllEleLqIssueInvoiceImpl_2", "imc-sim-common"));
            }
            eleIssue.setFphm(invoiceNo);
        } else {
            // An invoice that already has a number is treated as a re-upload and reuses that
            // number.
            firstUpload = false;
            LOG.info("乐企发票上传发票号码已在待开，非第一次上传,发票号码为 " + invoiceNo);
            eleIssue.setFphm(invoiceNo);
        }
        LOG.info("乐企发票上传 开票时间: " + DateUtils.format(eleIssue.getKprq(), "yyyy-MM-dd HH:mm:ss"));
        // The issue date sent to the platform is copied back onto the invoice.
        invoice.set("issuetime", eleIssue.getKprq());

        // Only an invoice that is already persisted (non-zero primary key) is saved here. Because
        // the number is stored before the upload, a later retry finds invoiceno filled and takes
        // the re-upload branch.
        if (DynamicObjectUtil.getDynamicObjectLongValue(invoice.getPkValue()) != 0) {
            invoice.set("invoiceno", eleIssue.getFphm());
            SaveServiceHelper.update(invoice);
        }

        LqptResponse lqptResponse = new ElectInvoiceUploadService().uploadInvoiceData(eleIssue, firstUpload);
        if (!lqptResponse.success()) {
            // The cleared issuetime exists only in memory at this point; it is not saved here.
            if(lqptResponse.isBusinessFail()){
                // 业务失败时退回发票号码，其他失败不退回
                invoiceNoService.sendBack(invoiceNoTaxNo, eleIssue.getFphm());
                // 失败的时候，把开票日期清空
                invoice.set("issuetime", null);
            }
            // The platform's error code and description are passed through unchanged.
            return MsgResponse.valueOfError(lqptResponse.getErrcode(), lqptResponse.getDescription());
        }

        // A successful response is expected to carry an ElectInvoiceUploadResponse as its data.
        ElectInvoiceUploadResponse response = (ElectInvoiceUploadResponse) lqptResponse.getData();

        JSONObject json = new JSONObject();
        json.put("invoiceno", eleIssue.getFphm());
        // The response data is the JSON text {"invoiceno": <number>}.
        msgResponse.setRespData(json.toJSONString());

        invoice.set("invoiceno", eleIssue.getFphm());
        // The platform's acceptance serial number is stored as govorderno.
        invoice.set("govorderno", response.getSllsh());
        warpResponseData(invoice, msgResponse, "lqpt");
        return msgResponse;
    }

    /**
     * 构建 乐企云-数消 开票参数
     *
     * @param invoice
     * @return
     */
    private ElectInvoiceUploadRequest buildIssueInvoice(DynamicObject invoice, DynamicObject epInfo) {
        // An issue time is filled in (now, with milliseconds zeroed) only when none exists, and
        // before the invoice is mapped into the request. An invoice being re-uploaded keeps its
        // earlier time.
        Date date = invoice.getDate("issuetime");
        if(date == null){
            Calendar calendar= Calendar.getInstance();
            // 重置毫秒
            calendar.set(Calendar.MILLISECOND, 0);
            invoice.set("issuetime", calendar.getTime());
        }

        //获取开票请求参数
        ElectInvoiceUploadRequest issueInvoice = getIssueInvoice(invoice);
        // The request's taxpayer number is always the seller tax number from the invoice, whatever
        // buildSpecialType later swaps.
        issueInvoice.setNsrsbh(invoice.getString("salertaxno"));

        //发票票种对应乐企编码
        issueInvoice.setFppz(InvoiceType.getLqptCodeByTypeCode(issueInvoice.getFppz()));

        //判断自然人开具
        setBuyerPerson(issueInvoice, invoice);

        // The tax-authority code comes from the registered taxpayer record, so epInfo must not be
        // null.
        issueInvoice.setQyDm(epInfo.getString("zgswskfjdm"));

        // 差额征税类型代码
        String taxedType = invoice.getString("taxedtype");
        // Full deduction maps to "01", partial deduction to "02", and any other taxed type to an
        // empty code. For red invoices setDeductionList may overwrite this code later.
        if (TaxedTypeEnum.all_e_deduction_full.getValue().equals(taxedType)) {
            issueInvoice.setCezslxDm("01");
        } else if (TaxedTypeEnum.all_e_deduction.getValue().equals(taxedType)) {
            issueInvoice.setCezslxDm("02");
        } else {
            issueInvoice.setCezslxDm("");
        }

        // These codes are always sent empty from this method.
        issueInvoice.setCkywsyzcDm("");
        issueInvoice.setZzsjzjtDm("");


        // 对地址与电话、银行名称及银行账号进行数据校验，如果存在一些特殊情况，进行分割保存
        replaceAddrAndBank(issueInvoice);
        // When an operator is set, its name and certificate number are sent as the buyer's agent,
        // with an empty contact phone.
        DynamicObject agent = invoice.getDynamicObject("operator");
        if (agent != null) {
            issueInvoice.setGmfjbr(agent.getString("name"));
            issueInvoice.setJbrsfzhm(agent.getString("certificatenumber"));
            issueInvoice.setGmfjbrlxdh("");
        }

        issueInvoice.setSkyhmc("");
        issueInvoice.setSkyhzh("");
        // The settlement method is fixed at "01", and the payee bank fields and drawer ID fields
        // are left empty.
        issueInvoice.setJsfs("01");
        issueInvoice.setYsxwfsd("");
        issueInvoice.setKprzjhm("");
        issueInvoice.setKprzjlx("");

        // A negative invoiceamount marks a red invoice. If the original number is shorter than 20
        // characters, the blue-invoice reference becomes code plus number, e.g. code "1234" and
        // number "5678" give "12345678". A 20-character number keeps the mapped value.
        if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO)<0){
            // 红票且原发票号码不足20位时，对应蓝字发票号码为原发票代码加号码
            String originalInvoiceNo = invoice.getString("originalinvoiceno");
            if(StringUtils.isNotBlank(originalInvoiceNo) && originalInvoiceNo.length()<20){
                issueInvoice.setDylzfphm(invoice.getString("originalinvoicecode") + originalInvoiceNo);
            }
        }

        // 判断hzqrxxdbh有值且hzqrduuid无值情况下从信息表获取uuid
        if (StringUtils.isNotBlank(issueInvoice.getHzqrxxdbh()) && StringUtils.isBlank(issueInvoice.getHzqrduuid())) {
            // The confirmation bill is looked up by its number, limited to the invoice's
            // organisation, only to fill in its govuuid.
            QFilter baseDataFilter = ImcBaseDataHelper.getRedConfirmFilter(invoice.get("orgid"));
            baseDataFilter.and("number", "=", issueInvoice.getHzqrxxdbh());
            DynamicObject redConfirmBill = BusinessDataServiceHelper.loadSingle(
                    "sim_red_confirm_bill", String.join(",", "govuuid", "uploaddate"),
                    baseDataFilter.toArray());
            issueInvoice.setHzqrduuid(redConfirmBill.getString("govuuid"));
        }

        issueInvoice.setIp("127.0.0.1");
        issueInvoice.setMacdz("9C-7B-EF-53-BE-A0");
        // The CPU id and the main-board serial are always sent empty.
        issueInvoice.setCpuid("");
        issueInvoice.setZbxlh("");

        boolean goodsNameIsSame = false;
        // The goods-name flag stays false for blue invoices and when no confirmation bill matches
        // the uuid. It becomes true only when the bill's goodsnamesame is "Y".
        if (issueInvoice.getHjje().compareTo(BigDecimal.ZERO) < 0) {
            QFilter qFilter = new QFilter("govuuid", "=", issueInvoice.getHzqrduuid());
            DynamicObject redConfirmBill = BusinessDataServiceHelper.loadSingle(
                    "sim_red_confirm_bill", "goodsnamesame",
                    qFilter.toArray());
            if(redConfirmBill!=null){
                goodsNameIsSame = "Y".equals(redConfirmBill.getString("goodsnamesame"));
            }
        }

        List<ElectInvoiceUploadItem> fpmxList = issueInvoice.getFpmxList();

        // Whether original line numbers must be shifted is decided once per invoice from the
        // original code and number.
        boolean addOne = RedConfirmOriginalSeqHelper.checkAddOne(invoice.getString("originalinvoicecode"), invoice.getString("originalinvoiceno"));
        for (int i=0;i<fpmxList.size();i++) {
            ElectInvoiceUploadItem item = fpmxList.get(i);
            // Line numbers are assigned 1, 2, 3… in list order, replacing any mapped value.
            item.setMxxh(i + 1);
            // 红票时按需将对应蓝字发票明细序号加一，蓝票不传
            if (issueInvoice.getHjje().compareTo(BigDecimal.ZERO) < 0) {
                if (addOne) {
                    if(item.getDylzfpmxxh()!=null) {
                        item.setDylzfpmxxh(item.getDylzfpmxxh() + 1);
                    }
                }
            } else {
                item.setDylzfpmxxh(null);
            }

            // A zero unit price, e.g. "0.00", clears both price and quantity, so neither is sent.
            // A non-numeric string makes new BigDecimal throw NumberFormatException.
            if (StringUtils.isNotBlank(item.getDj()) && BigDecimal.ZERO.compareTo(new BigDecimal(item.getDj())) == 0) {
                item.setDj(null);
                item.setSl(null);
            }
            // If the first check already cleared the quantity, isNotBlank(null) is false and this
            // check is skipped.
            if (StringUtils.isNotBlank(item.getSl()) && BigDecimal.ZERO.compareTo(new BigDecimal(item.getSl())) == 0) {
                item.setDj(null);
                item.setSl(null);
            }
            // 扣除额只设置在第一行明细上
            if (i == 0) {
                // Full deduction puts 0 on the first line. Partial deduction puts the header
                // deduction there, rounded half-up to 2 places, e.g. 100.005 becomes 100.01. A
                // null or zero deduction leaves the mapped value.
                if (TaxedTypeEnum.all_e_deduction_full.getValue().equals(taxedType)) {
                    item.setKce(BigDecimal.ZERO);
                } else if (TaxedTypeEnum.all_e_deduction.getValue().equals(taxedType)) {
                    if (!MathUtils.isNullOrZero(invoice.getBigDecimal("deduction"))) {
                        item.setKce(invoice.getBigDecimal("deduction").setScale(2, BigDecimal.ROUND_HALF_UP));
                    }
                }
            }
            // Names are adjusted only after the numbering and price fixes.
            replaceXmmc(item, goodsNameIsSame);
            item.setFphxz('0' + item.getFphxz());

            //特权项特殊处理
            if (StringUtils.isNotBlank(item.getYhzcbs())) {
                // A preferential-policy label is replaced by its two-digit code, e.g. "免税" becomes
                // "03". A label missing from the map becomes null.
                item.setYhzcbs(PRIVILEGE_TYPE_MAP.get(item.getYhzcbs()));
            }

        }

        // The purchase type is reset here; buildSpecialType sets "01" for the purchase case only.
        issueInvoice.setSgfplxDm("");
        // 特定业务要素处理
        if (InvoiceSpecialType.allEleSpecialType(issueInvoice.getTdys())) {
            // Only supported special types keep a tdys value, converted inside buildSpecialType;
            // all others send an empty tdys.
            buildSpecialType(invoice, issueInvoice);
        } else {
            issueInvoice.setTdys("");
        }


        // Deductions are handled after the line loop because the red-invoice branch there
        // overwrites the first line's kce set above.
        setDeductionList(invoice, issueInvoice);
        setShowBankInfo(invoice, issueInvoice);
        return issueInvoice;
    }

    /**
     * 自然人模块
     *
     * @param issueInvoice
     * @param invoice
     */
    private void setBuyerPerson(ElectInvoiceUploadRequest issueInvoice, DynamicObject invoice) {

        // Only buyerproperty "1" counts as a natural person; anything else sends flag "N". A
        // strictly positive total takes the blue path, so a zero total goes through the
        // red-invoice checks.
        String buyerProperty = invoice.getString("buyerproperty");
        if (StringUtils.isBlank(buyerProperty) || !"1".equals(buyerProperty)) {
            // 非自然人，直接返回
            issueInvoice.setGmfzrrbz("N");
            return;
        }
        issueInvoice.setGmfzrrbz("Y");
        if (issueInvoice.getHjje().compareTo(BigDecimal.ZERO) > 0) {
            // 蓝票
            setPersonStr(issueInvoice, invoice);
        } else {
            // 红冲相关类型判断，
            String originalInvoiceNo = invoice.getString("originalinvoiceno");
            String originalInvoiceType = invoice.getString("originalinvoicetype");
            // When neither the original number nor the original type is known, the flag is still
            // "Y" but the buyer name is left unchanged.
            if (StringUtils.isBlank(originalInvoiceNo) && StringUtils.isBlank(originalInvoiceType)) {
                // 两个都是空，不处理。
                return;
            }
            // The name gets the personal suffix if the original invoice type is all-electronic, or
            // failing that, if the original number is exactly 20 characters long.
            if (StringUtils.isNotBlank(originalInvoiceType) && InvoiceUtils.isAllEInvoice(originalInvoiceType)) {
                setPersonStr(issueInvoice, invoice);
            } else if (StringUtils.isNotBlank(originalInvoiceNo) && originalInvoiceNo.length() == 20) {
                setPersonStr(issueInvoice, invoice);
            }
        }
    }

    /**
     * Names already ending in the full-width "（个人）" and blank names are left alone. Otherwise
     * every full-width and half-width "(个人)" is removed and one full-width suffix is added, e.g.
     * "ABC(个人)" becomes "ABC（个人）". The new name is also written to the invoice's buyername.
     */
    private void setPersonStr(ElectInvoiceUploadRequest issueInvoice, DynamicObject invoice) {
        if (StringUtils.isNotBlank(issueInvoice.getGmfmc()) && !issueInvoice.getGmfmc().endsWith("（个人）")) {
            String gmfmc = issueInvoice.getGmfmc().replaceAll("（个人）", "");
            gmfmc =gmfmc.replaceAll("\\(个人\\)", "")+"（个人）";
            issueInvoice.setGmfmc(gmfmc);
            invoice.set("buyername", gmfmc);
        }
    }

    /**
     * 特定要素填开
     *
     * @param item 发票明细
     */
    private void replaceXmmc(ElectInvoiceUploadItem item, boolean goodsNameIsSame) {

        // 先处理项目名称
        if (StringUtils.isBlank(item.getSpfwjc())) {
            // 商品服务简称为空时，按税收分类编码取简称
            if (StringUtils.isNotBlank(item.getSphfwssflhbbm())) {
                // A blank short name is filled from the cached tax classification code's
                // simplename. Without a tax code it stays blank, and the name steps below are
                // skipped.
                DynamicObject taxCode = TaxClassCodeCheckHelper.geTaxCode(item.getSphfwssflhbbm());
                item.setSpfwjc(taxCode.getString("simplename"));
            }
        } else {
            // 去掉商品服务简称中的星号(*)
            item.setSpfwjc(item.getSpfwjc().replaceAll("\\*", ""));
        }

        // When goods names must match the confirmation bill, the full name is rebuilt from the
        // short name and item name, e.g. "服务费" and "技术服务费" give "*服务费*技术服务费".
        if (goodsNameIsSame) {
            if (StringUtils.isNotBlank(item.getSpfwjc())) {
                item.setHwhyslwfwmc('*' + item.getSpfwjc() + '*' + item.getXmmc());
            }
        } else {
            if (StringUtils.isNotBlank(item.getSpfwjc())) {

                // If the goods name already contains the short name, the item name becomes the
                // goods name minus its first leading *…* group. For example, "*测试2*服务费*技术服务费"
                // becomes "服务费*技术服务费". Otherwise the short name is prepended as *short*.
                String goodsName = item.getHwhyslwfwmc();
                if (goodsName.contains(item.getSpfwjc())) {
                    // 有可能误包含了其他字符，例子如下：
                    //  红票：*服务费*技术服务费
                    //  蓝票：*测试2*服务费*技术服务费

                    item.setXmmc(goodsName.replaceAll("^\\*[A-Za-z0-9\\u4E00-\\u9FA5]+\\*", ""));
                } else {
                    // 商品名称不含简称时，在前面加上 *简称*
                    item.setHwhyslwfwmc(String.format("*%s*%s", item.getSpfwjc(), goodsName));
                }
            }
        }
    }

    /**
     * 设置扣除项目明细
     *
     * @param invoice
     * @param issueInvoice
     */
    private void setDeductionList(DynamicObject invoice, ElectInvoiceUploadRequest issueInvoice) {
        // Deduction handling is on only when the bdm_lqpt config value openDeduction is the
        // literal "openDeduction"; otherwise no deduction list is sent.
        String openDeduction = ImcConfigUtil.getValue("bdm_lqpt", "openDeduction");
        if (!"openDeduction".equals(openDeduction)) {
            issueInvoice.setCekcList(null);
            return;
        }

        // For red invoices the details come from the original blue invoice, found by the original
        // code and number. If that invoice is missing, the code set in buildIssueInvoice stays as
        // it is.
        if (issueInvoice.getHjje().compareTo(BigDecimal.ZERO) < 0) {
            // 红票开具，不需要传明细
            issueInvoice.setCekcList(null);

            //获取原蓝字发票的抵扣信息
            DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                    String.join(",", "deduction", "taxedtype"),
                    InvoiceQueryUtil.getInvoiceByCodeAndNo(invoice.getString("originalinvoicecode"),
                            invoice.getString("originalinvoiceno")).toArray());
            if (blueInvoice == null) {
                return;
            }
            String taxedType = blueInvoice.getString("taxedtype");
            // If the blue invoice used deduction, its taxedtype value becomes the code, and the
            // first line's kce becomes the negated deduction rounded half-up, e.g. 50.125 becomes
            // -50.13. Otherwise the code is cleared.
            if (TaxedTypeEnum.all_e_deduction_full.getValue().equals(taxedType) || TaxedTypeEnum.all_e_deduction.getValue().equals(taxedType)) {
                issueInvoice.setCezslxDm(taxedType);
                //设置负数的减除项目金额
                issueInvoice.getFpmxList().get(0).setKce(blueInvoice.getBigDecimal("deduction").setScale(2, BigDecimal.ROUND_HALF_UP).negate());
            } else {
                issueInvoice.setCezslxDm("");
            }

            return;
        }


        // Blue invoices send a deduction list only when the code equals the all_e_deduction value.
        if (!TaxedTypeEnum.all_e_deduction.getValue().equals(issueInvoice.getCezslxDm())) {
            issueInvoice.setCekcList(null);
            return;
        }

        // Each deduction row becomes one request item with a 1-based xh. Its invoice date is
        // passed through DateUtils format and parse before being set as kjrq.
        DynamicObjectCollection deductions = invoice.getDynamicObjectCollection("deductions");
        List<ElectInvoiceUpladDeducItem> deductionList = new ArrayList<>(deductions.size());
        for (int i = 0; i < deductions.size(); i++) {
            DynamicObject deductionItem = deductions.get(i);
            ElectInvoiceUpladDeducItem deductionRequest = DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUpladDeducItem.class, deductionItem);
            deductionRequest.setXh(i + 1);
            // 设置开票日期
            deductionRequest.setKjrq(DateUtils.stringToDate(DateUtils.format(deductionItem.getDate("invoicedate"))));
            // Only voucher type "01" takes its invoice number from etaxinvoiceno.
            if ("01".equals(deductionRequest.getPzlx())) {
                deductionRequest.setFphm(deductionItem.getString("etaxinvoiceno"));
            }
            deductionList.add(deductionRequest);
        }
        issueInvoice.setCekcList(deductionList);
    }

    /**
     * 设置地址电话及户行的显示
     */
    private void setShowBankInfo(DynamicObject invoice, ElectInvoiceUploadRequest issueInvoice) {
        // Only sim_vatinvoice entities are processed; for any other entity neither the invoice nor
        // the request is changed.
        boolean isInvoice = "sim_vatinvoice".equals(invoice.getDataEntityType().getName());
        if (!isInvoice) {
            //不是发票，是单据，什么也不处理
            return;
        }
        // The buyer and seller bank-display flags are each read from organisation-level bdm
        // parameters and written as "Y" or "N" to both the invoice and the request.
        boolean showBuyerBank = SystemParameterHelper.getBdmParameterBoolean(DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid")), "showbuyerbank");
        if (showBuyerBank) {
            invoice.set("showbuyerbank", "Y");
            //请求参数是否展示购买方银行账号标签
            issueInvoice.setSfzsgmfyhzhbq("Y");
        } else {
            invoice.set("showbuyerbank", "N");
            issueInvoice.setSfzsgmfyhzhbq("N");
        }
        boolean showSalerBank = SystemParameterHelper.getBdmParameterBoolean(DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid")), "showsalerbank");
        if (showSalerBank) {
            invoice.set("showsalerbank", "Y");
            //请求参数是否展示销售方银行账号标签
            issueInvoice.setSfzsxsfyhzhbq("Y");
        } else {
            invoice.set("showsalerbank", "N");
            issueInvoice.setSfzsxsfyhzhbq("N");
        }

    }

    /**
     * 按特定业务类型构建开票请求参数
     *
     * @param invoice 发票单据
     */
    private ElectInvoiceUploadRequest getIssueInvoice(DynamicObject invoice) {
        // The special type selects the request subclass used for mapping, and unknown codes, ""
        // and "00" fall to the base request. A null specialtype makes the String switch throw
        // NullPointerException.
        switch (invoice.getString("specialtype")) {
            case "E03":
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadBuildRequest.class, invoice);
            case "E06":
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadEstateLeaseRequest.class, invoice);
            case "E05":
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadEstateSaleRequest.class, invoice);
            case "E04":
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadFreightRequest.class, invoice);
            case "E01":
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadOilRequest.class, invoice);
            case "E18":
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadTobaccoRequest.class, invoice);
            case "02":
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadPurchaseRequest.class, invoice);
            case "E07":
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadVehicleVesselRequest.class, invoice);
            case "E09":
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadTravellerTransportationRequest.class, invoice);
            case "E12":
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadFarmProduceSaleRequest.class, invoice);
            default:
                return DynamicObjectUtil.dynamicObject2Bean(ElectInvoiceUploadRequest.class, invoice);
        }
    }

    /**
     * 购进农产品 购买方与销售方信息互换
     *
     * @param invoice
     */
    private void reverseBuyer(ElectInvoiceUploadRequest invoice) {

        // All six buyer values are copied out first, because the seller values overwrite the buyer
        // fields before the saved copies go into the seller fields.
        String buyerName = invoice.getGmfmc();
        String buyerTaxNo = invoice.getGmfnsrsbh();
        String buyerAddr = invoice.getGmfdz();
        String buyerTel = invoice.getGmfdh();
        String buyerBank = invoice.getGmfkhh();
        String buyerBankNumber = invoice.getGmfzh();

        invoice.setGmfmc(invoice.getXsfmc());
        invoice.setGmfnsrsbh(invoice.getXsfnsrsbh());
        invoice.setGmfdz(invoice.getXsfdz());
        invoice.setGmfdh(invoice.getXsfdh());
        invoice.setGmfkhh(invoice.getXsfkhh());
        invoice.setGmfzh(invoice.getXsfzh());

        invoice.setXsfmc(buyerName);
        invoice.setXsfnsrsbh(buyerTaxNo);
        invoice.setXsfdz(buyerAddr);
        invoice.setXsfdh(buyerTel);
        invoice.setXsfkhh(buyerBank);
        invoice.setXsfzh(buyerBankNumber);
    }

    /**
     * 设置特定业务要素信息
     */
    private void buildSpecialType(DynamicObject invoice, ElectInvoiceUploadRequest issueInvoice) {

        // From here on, tdys holds the platform code instead of the special-type code.
        issueInvoice.setTdys(InvoiceSpecialType.InvoiceSpecialTypeEnum.getLqCodeBySpecialType(issueInvoice.getTdys()));

        DynamicObject simpleAddressObj = invoice.getDynamicObject("simpleaddress");
        // The address is the region name followed by detailaddress. Without a region object it is
        // empty, and the split below receives "".
        String address = simpleAddressObj == null ? "" : simpleAddressObj.getString("name") + invoice.getString("detailaddress");

        // 解析省市
        Map<String, String> addressMap = AllEleLqAddressSplitUtil.split(address);
        log.info("详细地址{}提取省市为{}", address, JSONObject.toJSONString(addressMap));
        // The province, city and detail parts are used by the estate sale and estate lease cases.
        String provinceName = addressMap.get("province"),
                cityName = addressMap.get("city"),
                detailAddress = addressMap.get("detail");

        // 跨地市标志
        String kdsbz = "1".equals(invoice.getString("crosscitysign")) ? "Y" : "N";

        //产权证书编号，为空时传“无”
        String cqzsbh = StringUtils.isBlank(invoice.getString("estateid")) ? "无" : invoice.getString("estateid");

        // This assumes the request has at least one line.
        ElectInvoiceUploadItem firstItem = issueInvoice.getFpmxList().get(0);

        String specialType = invoice.getString("specialtype");
        switch (specialType) {
            //建筑服务
            case "E03":
                // For construction, the cross-city flag and the land tax number go into the
                // element block, and the first line carries the full address and the building
                // name.
                ElecInvoiceUploadBuildInfo build = new ElecInvoiceUploadBuildInfo();
                //跨地市标志
                build.setKdsbz(kdsbz);
                //土地增值税项目编号
                build.setTdzzsxmbh(invoice.getString("landtaxno"));
                ((ElectInvoiceUploadBuildRequest) issueInvoice).setJzfwtdys(build);
                firstItem.setJzfwfsd(address);
                firstItem.setJzxmmc(invoice.getString("buildingname"));
                break;
            //处理不动产销售
            case "E05":
                // A red invoice uses the estate rows of the original blue invoice when that
                // invoice is found; otherwise it uses its own rows.
                DynamicObjectCollection estatesales = invoice.getDynamicObjectCollection("estatesales");
                if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO)<0){
                    //金额为负数的红票
                    //获取原蓝票的地址
                    DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", InvoiceQueryUtil.getInvoiceByCodeAndNo(
                            invoice.getString("originalinvoicecode"), invoice.getString("originalinvoiceno")).toArray());
                    if (blueInvoice != null){
                        estatesales = blueInvoice.getDynamicObjectCollection("estatesales");
                    }
                }
                ((ElectInvoiceUploadEstateSaleRequest) issueInvoice).setDfgtgmbz("N");
                ((ElectInvoiceUploadEstateSaleRequest) issueInvoice).setGtgmfList(null);

                firstItem.setDw(invoice.getString("areaunit"));
                // 没有不动产销售明细时，按表头信息补一行
                if (CollectionUtils.isEmpty(estatesales)) {
                    // When there are no estate rows, one row is built from the header fields. A
                    // red invoice gets the whole unsplit address as the detail; a blue invoice
                    // gets province, city and detail separately.
                    DynamicObject dynamicObject = estatesales.addNew();
                    dynamicObject.set("saleestatecode", invoice.getString("estatecode"));
                    // 网签合同编号直接给个空。
                    dynamicObject.set("onlinecontracteno", "");

                    if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO)<0){
                        //不动产详细地址销售地址特殊处理
                        //金额为负数时，以原票地址为准
                        dynamicObject.set("saledetailaddress", address);
                    }else {
                        dynamicObject.set("saleprincename", provinceName);
                        dynamicObject.set("salecityname", cityName);
                        dynamicObject.set("saledetailaddress", detailAddress);
                    }

                    dynamicObject.set("salelandtaxno", invoice.getString("landtaxno"));
                    dynamicObject.set("salecrosscitysign", kdsbz);
                    dynamicObject.set("assessmenttaxamount", invoice.getBigDecimal("approvedprice"));
                    dynamicObject.set("actualtotalamount", invoice.getBigDecimal("actualturnover"));
                    dynamicObject.set("saleestateId", cqzsbh);
                }
                // Each estate row is converted with a 1-based xh.
                List<ElecInvoiceUploadEstateSaleNew> estateSales = new ArrayList<>(estatesales.size());
                for (int i = 0; i < estatesales.size(); i++) {
                    ElecInvoiceUploadEstateSaleNew estateSaleNew = DynamicObjectUtil.dynamicObject2Bean(ElecInvoiceUploadEstateSaleNew.class, estatesales.get(i));
                    estateSaleNew.setXh(i + 1);
                    estateSales.add(estateSaleNew);
                }

                ((ElectInvoiceUploadEstateSaleRequest) issueInvoice).setBdcxstdys(estateSales);
                // 把新的开票版本号1保存到单据上
                invoice.set("lqversion", "1");
                break;
            case "E06":
                // A red invoice takes its version from the original blue invoice, when that
                // invoice is found.
                String lqVersion = invoice.getString("lqversion");
                if(invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO)<0){
                    //金额为负数的红票
                    //获取原蓝票的版本号
                    QFilter qFilter = InvoiceQueryUtil.getInvoiceByCodeAndNo(
                            invoice.getString("originalinvoicecode"), invoice.getString("originalinvoiceno"));
                    DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", qFilter.toArray());
                    if (blueInvoice != null) {
                        lqVersion = blueInvoice.getString("lqversion");
                    }
                }
                // A red invoice whose version is empty sends only the full address. Every other
                // case sends province, city and detail. The lease period is sent as "start end" in
                // yyyy-MM-dd form.
                firstItem.setDw(invoice.getString("areaunit"));
                // 版本号为空的红票，按旧版本只传详细地址
                if(StringUtils.isEmpty(lqVersion) && invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO)<0){
                    //地址信息
                    ((ElectInvoiceUploadEstateLeaseRequest) issueInvoice).setBdczldzXxdz(address);
                }else {
                    //不动产租赁地址特出处理
                    ((ElectInvoiceUploadEstateLeaseRequest) issueInvoice).setBdczldzS(provinceName);
                    ((ElectInvoiceUploadEstateLeaseRequest) issueInvoice).setBdczldzS1(cityName);
                    ((ElectInvoiceUploadEstateLeaseRequest) issueInvoice).setBdczldzXxdz(detailAddress);
                }
                //租赁期起止
                ((ElectInvoiceUploadEstateLeaseRequest) issueInvoice)
                        .setZlqqz(DateUtils.format(invoice.getDate("startleasedate"), "yyyy-MM-dd")
                                + " " + DateUtils.format(invoice.getDate("endleasedate"), "yyyy-MM-dd"));

                ((ElectInvoiceUploadEstateLeaseRequest) issueInvoice).setKdsbz(kdsbz);
                ((ElectInvoiceUploadEstateLeaseRequest) issueInvoice).setCqzsbh(cqzsbh);

                // 把新的开票版本号1保存到单据上
                invoice.set("lqversion", "1");
                break;
            // Each freight row becomes a transport entry with a 1-based ysmxxh.
            case "E04":
                //运输工具信息
                DynamicObjectCollection freights = invoice.getDynamicObjectCollection("freights");
                List<ElecInvoiceUploadFreight> freightList = new ArrayList<>(freights.size());
                for (int i = 0; i < freights.size(); i++) {
                    DynamicObject freight = freights.get(i);
                    ElecInvoiceUploadFreight elecInvoiceUploadFreight =
                            DynamicObjectUtil.dynamicObject2Bean(ElecInvoiceUploadFreight.class, freight);
                    elecInvoiceUploadFreight.setYsmxxh(i + 1);
                    freightList.add(elecInvoiceUploadFreight);
                }
                ((ElectInvoiceUploadFreightRequest) issueInvoice).setYsmxList(freightList);
                break;
            // This swap runs before issue() requests the number, which is why issue() reads the
            // buyer tax number for purchase invoices.
            case "02":
                // 农产品收购，购买方与销售方互换
                reverseBuyer(issueInvoice);
                issueInvoice.setSgfplxDm("01");
                break;
            // A vehicle-vessel element block is attached with no fields set.
            case "E07":
                //车船税信息
                ElecInvoiceUploadVehicleVessel vehicleVessel = new ElecInvoiceUploadVehicleVessel();
                ((ElectInvoiceUploadVehicleVesselRequest) issueInvoice).setDsccstdys(vehicleVessel);
                break;
            // A one-element traveller list is attached whose single entry has no fields set.
            case "E09":
                List<ElecInvoiceUploadTravellerTransportation> travellerTransportationList = new ArrayList<>(4);
                ElecInvoiceUploadTravellerTransportation travellerTransportation = new ElecInvoiceUploadTravellerTransportation();
                travellerTransportationList.add(travellerTransportation);
                ((ElectInvoiceUploadTravellerTransportationRequest) issueInvoice).setCxrxxList(travellerTransportationList);
                break;
            default:
                break;
        }
    }

    /**
     * 销售方地址电话、银行和账号
     */
    private static void replaceAddrAndBank(ElectInvoiceUploadRequest issueInvoice) {
        // 销售方地址电话、银行和账号
        if (StringUtils.isBlank(issueInvoice.getXsfdh())) {
            // When the seller phone is blank, the seller address is split into address and phone.
            // The four checks are independent, so a filled phone leaves the address untouched.
            Pair<String, String> salerAddressAndTel = AddressSplitHelper.splitAddressAndTel(issueInvoice.getXsfdz());
            issueInvoice.setXsfdz(salerAddressAndTel.getKey());
            issueInvoice.setXsfdh(salerAddressAndTel.getValue());
        }
        // When the seller account is blank, the bank text is split into bank name and account.
        if (StringUtils.isBlank(issueInvoice.getXsfzh())) {
            Pair<String, String> salerBankAndName = AddressSplitHelper.splitBankAndName(issueInvoice.getXsfkhh());
            issueInvoice.setXsfkhh(salerBankAndName.getKey());
            issueInvoice.setXsfzh(salerBankAndName.getValue());
        }

        // 购买方地址电话、银行和账号
        if (StringUtils.isBlank(issueInvoice.getGmfdh())) {
            // The same address-and-phone split is applied to the buyer.
            Pair<String, String> buyerAddressAndTel = AddressSplitHelper.splitAddressAndTel(issueInvoice.getGmfdz());
            issueInvoice.setGmfdz(buyerAddressAndTel.getKey());
            issueInvoice.setGmfdh(buyerAddressAndTel.getValue());
        }
        // The same bank-and-account split is applied to the buyer.
        if (StringUtils.isBlank(issueInvoice.getGmfzh())) {
            Pair<String, String> buyerBankAndName = AddressSplitHelper.splitBankAndName(issueInvoice.getGmfkhh());
            issueInvoice.setGmfkhh(buyerBankAndName.getKey());
            issueInvoice.setGmfzh(buyerBankAndName.getValue());
        }
    }

    /**
     * 获取可用的税率
     * @param taxNo
     * @return
     */
    private Map<BigDecimal, DynamicObject> availableTaxRate(String taxNo) {
        // Rate rows for the taxpayer are keyed by the normalised rate, so 0.060 and 0.06 share the
        // key 0.06. BigDecimal equality counts scale, which is why the keys are normalised. When
        // two rows have the same rate, the first one is kept.
        Map<Object, DynamicObject> availableTaxRateMap = BusinessDataServiceHelper.loadFromCache("bdm_lqpt_sl",
                "slzsl, cszt, yxqq, yxqz, tyrq", new QFilter("nsrsbh", "=", taxNo).toArray());
        return availableTaxRateMap.values().stream().collect(Collectors.toMap(k->new BigDecimal(k.getBigDecimal("slzsl").stripTrailingZeros().toPlainString()), v->v, (v1, v2)->v1));
    }

    /**
     * 检查税率，规则如下：
     * 1、不能为空
     * 2、1%以外的税率须可用、未停用且在有效期内
     * @param taxRateMap
     * @param item
     * @param index
     * @param today
     */
    private void checkTaxRate(Map<BigDecimal, DynamicObject> taxRateMap, DynamicObject item, int index, Date today) {
        // A blank rate is rejected before parsing.
        String taxRateStr = item.getString("taxrate");
        if (StringUtils.isBlank(taxRateStr) ) {
            throw new KDBizException(String.format(ResManager.loadKDString("第【%1$s】行税率：【%2$s】不能为空", "AllEleLqIssueInvoiceImpl_3", "imc-sim-common"), index + 1, taxRateStr));
        }

        // The rate is normalised the same way as the map keys, e.g. "0.130" becomes 0.13 and
        // matches the key 0.13.
        BigDecimal taxRate = new BigDecimal(new BigDecimal(taxRateStr).stripTrailingZeros().toPlainString());
        // 1% 不做可用税率的判断
        if (taxRate.compareTo(TaxRate.ONE_PERCENT.getNumValue()) != 0) {
            DynamicObject taxRateObj = taxRateMap.get(taxRate);
            // A rate missing from the taxpayer's table is rejected.
            if (taxRateObj == null) {
                throw new KDBizException(String.format(ResManager.loadKDString("第【%1$s】行税率：【%2$s】不可用", "AllEleLqIssueInvoiceImpl_4", "imc-sim-common"), index + 1, taxRate));
            }
            // cszt "1" marks the rate as stopped.
            if ("1".equals(taxRateObj.getString("cszt"))) {
                throw new KDBizException(String.format(ResManager.loadKDString("第【%1$s】行税率：【%2$s】已停用", "AllEleLqIssueInvoiceImpl_5", "imc-sim-common"), index + 1, taxRate));
            }
            Date startTime = taxRateObj.getDate("yxqq");
            Date endTime = taxRateObj.getDate("yxqz");
            Date disableTime = taxRateObj.getDate("tyrq");
            // Null dates are ignored. A start after today, or an end or stop date before today, is
            // rejected, so an end date on the truncated day itself still passes.
            if ((startTime != null && startTime.after(today)) || (endTime != null && endTime.before(today)) ||
                    (disableTime != null && disableTime.before(today))) {
                throw new KDBizException(String.format(ResManager.loadKDString("第【%1$s】行税率：【%2$s】不在有效期内，无法开票", "AllEleLqIssueInvoiceImpl_6", "imc-sim-common"), index + 1, taxRate));
            }
        }
    }

    /**
     * 获取可用的税收分类编码
     * @return
     */
    private Map<String, DynamicObject> availableTaxCode() {
        // Every code row is loaded without a filter and keyed by number; when two rows share a
        // number, the first one is kept.
        Map<Object, DynamicObject> taxCodeMap = BusinessDataServiceHelper.loadFromCache("bdm_lqpt_spbm",
                "number, sfhzx, qyrq, tyrq, tdyslxdm", null);
        return taxCodeMap.values().stream().collect(Collectors.toMap(k->k.getString("number"), v->v, (v1, v2)->v1));
    }

    /**
     * 检查税收分类编码，规则如下：
     * 1、必须存在
     * 2、汇总项不能开具发票
     * 3、须在有效期内
     * @param taxCodeMap
     * @param item
     * @param index
     * @param today
     */
    private void checkTaxCode(DynamicObject invoice, Map<String, DynamicObject> taxCodeMap, DynamicObject item, int index, Date today) {
        String taxCode = item.getString("goodscode");
        // A blank code is accepted only when the goods name contains "详见销货清单"; any other code is
        // looked up below.
        if (StringUtils.isBlank(taxCode) && item.getString("goodsname").contains("详见销货清单")) {
            // 税收分类编码是空，并且项目名称是详见销货清单，认为是详见销货清单这种场景
            return;
        }

        DynamicObject taxCodeObj = taxCodeMap.get(taxCode);
        if (taxCodeObj == null) {
            // A code missing from the table is rejected.
            throw new KDBizException(String.format(ResManager.loadKDString("第【%1$s】行税收分类编码：【%2$s】不存在", "AllEleLqIssueInvoiceImpl_7", "imc-sim-common"), index + 1, taxCode));
        }

        // Summary codes (sfhzx "Y") cannot be invoiced.
        if ("Y".equals(taxCodeObj.getString("sfhzx"))) {
            throw new KDBizException(String.format(ResManager.loadKDString("第【%1$s】行税收分类编码：【%2$s】为汇总项，无法开票", "AllEleLqIssueInvoiceImpl_8", "imc-sim-common"), index + 1, taxCode));
        }

        Date enableTime = taxCodeObj.getDate("qyrq");
        Date disableTime = taxCodeObj.getDate("tyrq");
        // Null dates are ignored. An enable date after today or a stop date before today is
        // rejected.
        if ((enableTime != null && enableTime.after(today)) || (disableTime != null && disableTime.before(today))) {
            throw new KDBizException(String.format(ResManager.loadKDString("第【%1$s】行税收分类编码：【%2$s】不在有效期内，无法开票", "AllEleLqIssueInvoiceImpl_9", "imc-sim-common"), index + 1, taxCode));
        }
        String specialType = invoice.getString("specialtype");
        // For purchase invoices every line's code must carry the special-element type "11", and
        // the message reports the type actually found.
        if ("02".equals(specialType)) {
            // 发票类型 = 农产品，只能使用11
            String tdyslxdm = taxCodeObj.getString("tdyslxdm");
            if (!"11".equals(tdyslxdm)) {
                throw new KDBizException(String.format(ResManager.loadKDString("第【%1$s】行税收分类编码：【%2$s】有误，开具农产品收购发票时，只能使用特定要素标签归类为“11（农产品）”的税收分类编码，当前税收分类编码特定要素标签分类为【%3$s】", "AllEleLqIssueInvoiceImpl_10", "imc-sim-common"), index + 1, taxCode, tdyslxdm));
            }
        }

    }

}
