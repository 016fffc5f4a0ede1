/*
 * Writes the results of invoice issuing, voiding and red reversal back onto "sim_original_bill"
 * records and their items. updateBillState is the main path. For each bill it merges red info
 * codes, copies invoice data on a plain issue, recomputes the valid and confirm states,
 * recalculates combine data for closed bills and derives original-currency issued figures. It then
 * saves the bills either through the "writebacksave" operation, falling back to a direct save on
 * failure, or directly together with an item relation log. The other helpers find blue invoices
 * and their relations for red reversals, take a per-organization distributed lock and build
 * before/after entries for the write-back log.
 */
package kd.imc.sim.common.helper.issueinvoice.writeback;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dlock.DLock;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.imc.bdm.common.constant.OperationConstant;
import kd.imc.bdm.common.dto.FiBotpCallBackArBillItemVo;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.helper.BotpHelper;
import kd.imc.bdm.common.helper.CurrencyHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.GBKUtils;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.sim.common.helper.BillHelper;
import kd.imc.sim.common.utils.MathUtils;

/**
 * All members are static, so the class is only a holder of shared helpers and the writeback_fields
 * list; being abstract, it cannot be instantiated itself.
 */
public abstract class  AbstractIssueInvoiceWriteBackHelper {


    /**
     * 原始单反写需要的字段
     */
    protected static final String writeback_fields = String.join(",",
            "orgid", // 组织
            "validstate", // 作废
            "confirmstate", // 完结状态
            "invoicetype",// 发票类型
            "closestatus", // 关闭状态
            "billproperties", // 业务属性
            "billno", // 单据编号
            "hsbz", // 含税标志
            "systemsource", // 系统来源
            "billstatus", // 单据状态
            "billsourcetype", // 单据来源分类
            "fromcurr", // 原币币种
            "infocode",
            "invoicecode", // 发票代码
            "invoiceno", // 发票号码
            "issuetime", // 开票时间
            "invoicestatus", // 发票状态
            "invoicedamount", // 已开票金额
            "invoicedtax", // 已开票税额
            "invoicedtotalamount", // 已开票价税合计
            "totaltax", // 总税额
            "totalamount", // 总价税合计
            "invoiceamount", // 开票金额
            "confirmamount", // 完结金额
            "maintaxdeviation",
            "foreignissuedamount", // 外币已开票金额
            "foreignissuedtax", // 外币已开票税额
            "foreignissuedtotalamount", // 外币已开票价税合计
            "mainissuedamount", // 本位币已开票金额
            "mainissuedtax", // 本位币已开票税额
            "surplusamount", // 剩余开票金额
            "surplustax", // 剩余开票税额
            "sim_original_bill_item.seq",
            "remainvalidamount", // 剩余开票额
            "remainvalidtax", // 剩余开票税额
            "remainvalidnum", // 剩余开票数量
            "goodsname", // 商品名称
            "taxamount", // 本次开票含税金额
            "amount", // 本次开票金额
            "tax", // 本次开票税额
            "num", // 本次开票数量
            "issuedamount", // 已开票金额
            "issuedtax", // 已开票税额
            "issuedtotaltaxamount", // 已开票价税合计
            "issuednum", // 已开票数量
            "oriissuednum", // 已折单开票数量
            "orinum", // 商品数量
            "modelnumrate", // 商品数量精度
            "rowtype", // 行类型
            "taxdeviation", // 含税标志 与源单差额
            "amountdeviation", // 不含税标志 与源单差额
            "numdeviation", // 数量 与源单差额
            "gift", // 赠品标志
            "zeropushflag", // 冲零标志
            "fromissuedamount", // 外币已开票金额
            "fromissuedtax",// 外币已开票税额
            "fromissuedtaxamount", // 外币已开票价税合计
            "fromamount",// 原币开票金额
            "fromtax",// 原币开票税额
            "fromtaxamount",// 原币开票价税合计
            "fromtaxdeviation", // 与源单含税标志差值--原币
            "combinelocalamount", // 原始发票合并后发票总额--本位币
            "combineamount", // 原始发票合并后发票总额--原币
            "combinenum", // 原始发票合并后发票总数量
            "iselepaper" // 电子纸票
    );

    private static final Log LOG = LogFactory.getLog(AbstractIssueInvoiceWriteBackHelper.class);

    /**
     * Only the list for the active scenario is checked: the cancel list when isCancel is set, the
     * red-push list when isRedPush is set. With both flags false the result is always false; with
     * both true, a match in either list is enough.
     */
    static boolean isNoWriteBack(boolean isCancel, boolean isRedPush, DynamicObject invoice) {
        // 系统来源在不回写列表中时不更新原始单
        return (isCancel && getNoWriteBackSourceList(true).contains(invoice.getString("systemsource")))
                || (isRedPush && getNoWriteBackSourceList(false).contains(invoice.getString("systemsource")));
    }


    /** 获取来源系统 不回写的数据
     * @param isCancel 是否为作废业务
     * @return 不回写来源系统 列表*/
    private static List<String> getNoWriteBackSourceList(boolean isCancel) {
        // The configured value is a comma-separated list added after the two fixed sources, so the
        // fixed sources are skipped whatever is configured. Entries are used exactly as split,
        // with no trimming, and a blank value leaves just the two fixed entries.
        String value = ImcConfigUtil.getValue(isCancel ? CacheKeyEnum.SIM_WRITEBACK_CONFIG_CANCEL
                : CacheKeyEnum.SIM_WRITEBACK_CONFIG_REDPUSH);
        List<String> sourceList = new ArrayList<>(10);
        sourceList.add("YNZY_TOBACCO");
        sourceList.add("KINGDEE_FI");
        if (StringUtils.isNotBlank(value)) {
            sourceList.addAll(Arrays.asList(value.split(",")));
        }
        return sourceList;
    }

    /**
     * The amount check runs first. For example, an invoice amount of 100 returns false at once,
     * while -100 or 0 with a special, all-electronic or electronic-paper type returns true.
     */
    static boolean isNegativeSpecialInvoice(DynamicObject invoice) {
        // 只有金额不大于0， 且为 特殊票种、全电票、电子纸票 才去更新原始单
        if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) > 0) {
            return false;
        }
        String invoiceType = invoice.getString("invoicetype");
        return InvoiceUtils.isSpecialInvoice(invoiceType) || InvoiceUtils.isAllEInvoice(invoiceType) || AllEleAuthHelper.isElePaper(invoice.getString("iselepaper"));
    }

    static DynamicObject getInvalidBill(DynamicObject invoice) {
        // Matches the invoice's own code and number, restricted to billsourcetype "C". Only the
        // four state fields are loaded, so the returned object cannot be used to read other bill
        // fields.
        QFilter qFilter = new QFilter("invoicecode", "=", invoice.getString("invoicecode"))
                .and("invoiceno", "=", invoice.getString("invoiceno"))
                .and("billsourcetype", "=", "C");
        return BusinessDataServiceHelper.loadSingle("sim_original_bill", String.join(",", "validstate",
                "confirmstate", "billstatus", "billsourcetype"), qFilter.toArray());
    }

    /**
     * 回写原始单已开票的金额和税额
     * @param  bill 原始发票
     * @param  amount 开票的金额
     * @param  tax 开票的税额
     */
    static void writeBillIssued(DynamicObject bill, BigDecimal amount, BigDecimal tax) {
        // Amount and tax are added to the issued totals and taken from the surplus in the same
        // step, so the two stay in balance. For example, a surplus of 1000/130 with amount 200 and
        // tax 26 becomes 800/104, and a negative red amount moves the values back.
        bill.set("mainissuedamount", bill.getBigDecimal("mainissuedamount").add(amount));
        bill.set("mainissuedtax", bill.getBigDecimal("mainissuedtax").add(tax));
        bill.set("surplusamount", bill.getBigDecimal("surplusamount").subtract(amount));
        bill.set("surplustax", bill.getBigDecimal("surplustax").subtract(tax));
    }

    /**
     * The steps run per bill in a fixed order: the valid state reads the surplus values as they
     * stand, and the foreign-currency step must run before the save so that its item values and
     * relation entries are included.
     */
    static void updateBillState(DynamicObject[] bills, DynamicObject invoice, boolean isValid, boolean redPush) {
        // Filled by foreignCurrencyWriteBack for every bill in the batch, keyed by item id. It is
        // only stored on the direct-save branch below; the operation branch ignores it.
        HashMap<String, FiBotpCallBackArBillItemVo> itemRelationMap = new HashMap<>();
        for (DynamicObject bill : bills) {
            // 回写单据信息code到原始单中
            writeInfoCode2OriginalBill(bill, invoice);
            // 1. 更新原始单的发票信息
            if (!isValid && !redPush) {
                // Invoice code, number and amounts are copied only on a plain issue; a void or a
                // red push keeps the bill's existing invoice fields.
                issueInvoiceWriteInvoiceCode(bill, invoice);
            }
            // 2. 更新原始单作废状态、完结状态
            updateValidAndConfirmState(bill, invoice,isValid,redPush);
            // 3. 如果原始单已关闭，则重新计算合并金额
            updateCombineDataIfBillClosed(bills);
            // 4. 处理外币场景的本位币金额处理
            foreignCurrencyWriteBack(bill,itemRelationMap);
        }
        // 先把发票代码号码写到原始发票申请单中
        writeInvoiceCodeAndNo2OriginalBill(invoice, isValid, redPush);
        // The first bill's system source decides the save path for the whole batch. The config
        // value "no" turns off the save operation, so AR-sourced bills and that setting both fall
        // through to the direct save.
        if (!BotpHelper.isFromAr(bills[0].getString("systemsource"))
                && !"no".equals(ImcConfigUtil.getValue("sim_writeback_config","use_save_operate"))) {
            try {
                // On success the invoice's write-back status becomes "1" with an empty reason.
                OperationResult operationResult = OperationServiceHelper.executeOperate("writebacksave",
                        "sim_original_bill", bills, null);
                if (operationResult.isSuccess()) {
                    updateIssueWriteBackStatus(invoice, "1", "");
                } else {
                    // On failure the bills are still saved directly by updateOriginalBill, which
                    // also runs the source write-back and stores the error text as the reason,
                    // with the status still "1".
                    updateOriginalBill(bills, invoice, OperationConstant.getErrorMsg(operationResult));
                }
            } catch (Exception e) {
                // An exception from the operation is handled like a failed result, but with a
                // fixed message in place of the operation's errors.
                LOG.error(String.format("发票代码：[%s],发票号码：[%s]反写调用苍穹保存操作异常",invoice.getString("invoicecode"),invoice.getString("invoiceno")), e);
                updateOriginalBill(bills, invoice, "调用苍穹保存操作异常");
            }
        } else {
            // On the direct path the status is written first, then the relation log, then the
            // bills themselves.
            updateIssueWriteBackStatus(invoice, "1", "");
            saveRelation(itemRelationMap, invoice,isValid);
            ImcSaveServiceHelper.save(bills);
        }
    }

    /**
     * Stores one callback log holding the whole relation map as JSON; an empty map writes nothing.
     */
    private static void saveRelation(HashMap<String, FiBotpCallBackArBillItemVo> itemRelationMap, DynamicObject invoice,boolean isValid) {
        if (itemRelationMap.size() == 0) {
            return;
        }
        try {
            String invoiceCode = invoice.getString("invoicecode");
            String invoiceNo = invoice.getString("invoiceno");
            // The log key is the invoice code followed by the number, with "CANCEL" appended for a
            // void. For example, code "011" and number "123" on a void give "011123CANCEL".
            String invoiceCodeNoStr = invoiceCode + invoiceNo;
            if(isValid){
                invoiceCodeNoStr += "CANCEL";
            }
            for (Map.Entry<String, FiBotpCallBackArBillItemVo> entry  : itemRelationMap.entrySet()) {
                FiBotpCallBackArBillItemVo value = entry.getValue();
                // A single entry explicitly marked non-standard stops the whole log from being
                // written. An entry whose standard flag is null counts as standard.
                if(null != value.isStandard() && !value.isStandard()){
                    LOG.info(String.format("发票代码：%s,发票号码：%s关系非标准，不做存储",invoiceCode, invoiceNo));
                    return;
                }
            }
            // The log entity is created and saved here on its own, separately from the bills.
            DynamicObject log = BusinessDataServiceHelper.newDynamicObject("invsm_botp_callback_log");
            log.set("createtime", new Date());
            log.set("business", "2");
            log.set("param_tag", JSONObject.toJSONString(itemRelationMap));
            log.set("invoiceno", invoiceCodeNoStr);
            ImcSaveServiceHelper.save(log);
        } catch (Exception e){
            // Errors are logged and swallowed, so the caller's bill save still runs after a failed
            // relation log.
            LOG.error("saveRelation" + e.getMessage(),e);
        }
    }

    /**
     * The bill's invoiced totals take the invoice's header figures: the total amount, the total
     * tax and the amount without tax.
     */
    private static void issueInvoiceWriteInvoiceCode(DynamicObject bill, DynamicObject invoice) {
        // 将开票信息回写
        bill.set("invoicecode", invoice.get("invoicecode"));
        bill.set("invoiceno", invoice.get("invoiceno"));
        bill.set("issuetime", invoice.get("issuetime"));
        bill.set("invoicestatus", invoice.get("invoicestatus"));
        bill.set("invoicedtotalamount", invoice.get("totalamount"));
        bill.set("invoicedtax", invoice.get("totaltax"));
        bill.set("invoicedamount", invoice.get("invoiceamount"));
    }

    /**
     * Only bills that BillHelper reports as red info are touched; all others keep their info code
     * unchanged.
     */
    static void writeInfoCode2OriginalBill(DynamicObject bill, DynamicObject invoice) {
        // 将单据信息code回写到原始单中 只有红票进行回写
        if (BillHelper.isRedInfo(bill)) {
            String oriInfoCode = bill.getString("infocode");
            String currentInfoCode = invoice.getString("infocode");
            if (StringUtils.isBlank(oriInfoCode)) {
                oriInfoCode = currentInfoCode;
            } else if(!oriInfoCode.contains(currentInfoCode)) {
                oriInfoCode += "," + currentInfoCode;
            }
            bill.set("infocode", oriInfoCode);
        }
    }

    /**
     * 回写发票代码号码至发票申请单中
     *
     * @param invoice  发票对象 或者 红字单据对象
     * @param isValid  是否为作废
     * @param redPush  是否为红冲
     */
    static void writeInvoiceCodeAndNo2OriginalBill(DynamicObject invoice, boolean isValid, boolean redPush) {
        // Any failure is logged and not rethrown, so the caller's save path continues.
        try {
            // A plain issue only updates the application of the invoice this one reverses, and
            // returns without loading anything else.
            if(!isValid && !redPush){
                // 开票时更新被冲原发票的申请单发票状态
                setOriginalInvoiceStatus(invoice, false);
                return;
            }
            QFilter qFilter;
            // A void matches bills by this invoice's own code and number, while a red push matches
            // them by the original invoice code and number.
            if (isValid) {
                // 作废
                qFilter = new QFilter("invoicecode", "=", invoice.getString("invoicecode"))
                        .and("invoiceno", "=", invoice.getString("invoiceno"));
            } else {
                // 红冲
                qFilter = new QFilter("invoicecode", "=", invoice.getString("originalinvoicecode"))
                        .and("invoiceno", "=", invoice.getString("originalinvoiceno"));
            }
            DynamicObject[] originalBills = BusinessDataServiceHelper.load("sim_original_bill", "invoicestatus",
                    qFilter.toArray());
            for (DynamicObject originalBill : originalBills) {
                if (isValid) {
                    // 发票状态 作废
                    originalBill.set("invoicestatus", "6");
                } else {
                    // 发票状态 红冲
                    originalBill.set("invoicestatus", "3");
                }
            }
            // Every matching application is saved in one call; an empty result still reaches the
            // save call.
            ImcSaveServiceHelper.save(originalBills);
            // After a void, the reversed invoice's application is reset as well, through the same
            // method used on issue but with the void flag set.
            if (isValid) {
                setOriginalInvoiceStatus(invoice, true);
            }
        } catch (Exception e) {
            LOG.error("发票代码号码回写开票申请单失败", e);
        }
    }

    /**
     * Positive invoices are skipped. A query runs when at least one of the original code or number
     * is present, so a blank number alone does not stop it.
     */
    static void setOriginalInvoiceStatus(DynamicObject invoice, boolean isValid) {
        // 正数发票不处理
        if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) > 0) {
            return;
        }
        String originalInvoiceCode = invoice.getString("originalinvoicecode");
        String originalInvoiceNo = invoice.getString("originalinvoiceno");
        if (StringUtils.isBlank(originalInvoiceCode) && StringUtils.isBlank(originalInvoiceNo)) {
            return;
        }
        QFilter qFilter = new QFilter("invoicecode", "=", originalInvoiceCode)
                .and("invoiceno", "=", originalInvoiceNo);
        DynamicObject[] originalBills = BusinessDataServiceHelper.load("sim_original_bill", "invoicestatus",
                qFilter.toArray());
        for (DynamicObject originalBill : originalBills) {
            // Issuing the negative invoice marks the reversed invoice's application as "3", and
            // voiding it sets "0".
            originalBill.set("invoicestatus", isValid ? "0" : "3");
        }
        ImcSaveServiceHelper.save(originalBills);
    }


    /**
     * 更新原始单作废和完结状态
     * @param  bill 原始单对象
     * @param  isValid 是否作废
     * @param  redPush 是否红冲
     */
    private static void updateValidAndConfirmState(DynamicObject bill, DynamicObject invoice, boolean isValid, boolean redPush) {
        // 是否需要根据来源系统参数进行原始单作废/完结的更新
        if (isNoWriteBack(isValid, redPush, invoice)) {
            return;
        }
        // The valid state is "0" only when the surplus amount is nonzero and the surplus amount
        // plus tax is also nonzero; otherwise it is "2". For example, 100/13 gives "0", 0/0 gives
        // "2", and 100/-100 sums to zero and gives "2".
        BigDecimal surplusAmount = bill.getBigDecimal("surplusamount");
        BigDecimal surplusTax = bill.getBigDecimal("surplustax");
        // 原始单剩余可开金额不为0为未作废
        if (surplusAmount.compareTo(BigDecimal.ZERO) != 0 && surplusAmount.add(surplusTax).compareTo(BigDecimal.ZERO) != 0) {
            bill.set("validstate", "0"); // 未作废
        } else {
            bill.set("validstate", "2");
        }
        // The confirm state is recomputed only for a void or a red push; a plain issue leaves it
        // as it is.
        if(!isValid && !redPush) {
            return;
        }
        // 原始单完结金额为0为未完结
        BigDecimal confirmAmount = bill.getBigDecimal("confirmamount");
        if (confirmAmount.compareTo(BigDecimal.ZERO) == 0) {
            bill.set("confirmstate", "0");
        } else {
            // Tax-inclusive bills (hsbz "1") compare the confirm amount with totalamount, the
            // others with invoiceamount. For example, a total of 1130 with a confirm amount of
            // 1130 gives "2", and 500 gives "1".
            boolean isTax = "1".equals(bill.getString("hsbz"));
            // 原始单完结金额等于含税金额或者开票金额则为完结
            if ((isTax && bill.getBigDecimal("totalamount").compareTo(confirmAmount) == 0)
                    || (!isTax && bill.getBigDecimal("invoiceamount").compareTo(confirmAmount) == 0)) {
                bill.set("confirmstate", "2");
            } else {
                bill.set("confirmstate", "1");
            }
        }
    }

    /**
     * 更新原始单关闭状态和合并数量、金额
     * @param  bills 原始单数组
     */
    private static void updateCombineDataIfBillClosed(DynamicObject[] bills) {
        // This walks every bill in the array, and updateBillState calls it once per bill, so each
        // closed bill is recalculated once for every bill in the batch.
        for (DynamicObject bill : bills) {
            String closeStatus = bill.getString("closestatus");
            // 关闭状态处理
            if ("1".equals(closeStatus)) {
                BotpHelper.calBillCombineData(bill);
            }
        }
    }

    /**
     * 外币场景时回写原始单的本位币金额
     * @param  bill 原始单对象
     * @param  itemRelationMap 明细与回调关系的映射
     */
    private static void foreignCurrencyWriteBack(DynamicObject bill, Map<String, FiBotpCallBackArBillItemVo> itemRelationMap) {
        // Runs only when CurrencyHelper.isFrom accepts the bill's currency; otherwise neither the
        // items nor the header totals change.
        DynamicObject fromCurr = bill.getDynamicObject("fromcurr");
        if (!CurrencyHelper.isFrom(fromCurr)) {
            return;
        }
        DynamicObjectCollection items = bill.getDynamicObjectCollection("sim_original_bill_item");
        BigDecimal sumFromAmount = BigDecimal.ZERO;
        BigDecimal sumFromTax = BigDecimal.ZERO;
        for (int i = 0; i < items.size(); i++) {
            DynamicObject item = items.get(i);

            BigDecimal issuedAmount = item.getBigDecimal("issuedamount");
            BigDecimal issuedTax = item.getBigDecimal("issuedtax");
            BigDecimal amount = item.getBigDecimal("amount");
            BigDecimal tax = item.getBigDecimal("tax");
            BigDecimal issuedFromAmount;
            BigDecimal issuedFromTax;
            BigDecimal issuedFromTaxAmount;


            // When an item's issued amount equals its amount, the issued original-currency figures
            // jump to the full values. This pass's delta is the full value minus what was recorded
            // before. An item with a zero amount and zero issued amount also takes this branch, so
            // the division below never sees it.
            if (issuedAmount.compareTo(amount) == 0) {
                // 开票完结,给本位币已开金额赋值完结
                issuedFromAmount = item.getBigDecimal("fromamount").subtract(item.getBigDecimal("fromissuedamount"));
                issuedFromTax = item.getBigDecimal("fromtax").subtract(item.getBigDecimal("fromissuedtax"));
                issuedFromTaxAmount = item.getBigDecimal("fromtaxamount").subtract(item.getBigDecimal("fromissuedtaxamount"));
                item.set("fromissuedamount", item.get("fromamount"));
                item.set("fromissuedtax", item.get("fromtax"));
                item.set("fromissuedtaxamount", item.get("fromtaxamount"));
                }
            else {
                BigDecimal fromAmount = item.getBigDecimal("fromamount");
                // 本位币的已开金额计算
                BigDecimal fromIssueAmount = fromAmount.multiply(issuedAmount.divide(amount, 100,
                                BigDecimal.ROUND_HALF_UP))
                        .setScale(fromCurr.getInt("amtprecision"), BigDecimal.ROUND_HALF_UP);
                issuedFromAmount = fromIssueAmount.subtract(item.getBigDecimal("fromissuedamount"));
                item.set("fromissuedamount", fromIssueAmount);
                BigDecimal fromIssueTax;
                // A null or zero item tax gives a zero issued tax, which avoids dividing by zero.
                if (MathUtils.isNullOrZero(tax)) {
                    fromIssueTax = BigDecimal.ZERO;
                } else {
                    BigDecimal fromTax = item.getBigDecimal("fromtax");
                    fromIssueTax = fromTax
                        .multiply(issuedTax.divide(tax, 100, BigDecimal.ROUND_HALF_UP))
                        .setScale(fromCurr.getInt("amtprecision"), BigDecimal.ROUND_HALF_UP);
                }
                issuedFromTax = fromIssueTax.subtract(item.getBigDecimal("fromissuedtax"));
                item.set("fromissuedtax", fromIssueTax);
                // The issued tax amount is the sum of the two values just stored, not a ratio of
                // fromtaxamount, so it always equals amount plus tax after rounding.
                BigDecimal itemIssueTaxAmount = item.getBigDecimal("fromissuedamount").add(item.getBigDecimal("fromissuedtax"));
                issuedFromTaxAmount = itemIssueTaxAmount.subtract(item.getBigDecimal("fromissuedtaxamount"));
                item.set("fromissuedtaxamount",itemIssueTaxAmount);
            }
            // The header totals add up every item's cumulative issued figures, not this pass's
            // deltas, and the header tax amount is their sum.
            sumFromAmount = sumFromAmount.add(item.getBigDecimal("fromissuedamount"));
            sumFromTax = sumFromTax.add(item.getBigDecimal("fromissuedtax"));
            // Relation entries are built only for AR-sourced bills, and they use this pass's
            // deltas.
            if (BotpHelper.isFromAr(bill.getString("systemsource"))) {
               createRelation(itemRelationMap, items, i, item, issuedFromAmount, issuedFromTax, issuedFromTaxAmount);
            }
        }
        bill.set("foreignissuedamount",sumFromAmount);
        bill.set("foreignissuedtax",sumFromTax);
        bill.set("foreignissuedtotalamount",sumFromAmount.add(sumFromTax));
    }

    /**
     * 创建源单和发票明细的关系
     * @param  itemRelationMap 明细与回调关系的映射
     * @param  items 原始单明细集合
     * @param  i 当前明细下标
     * @param  item 发票单明细单据体
     * @param  issuedFromAmount 本次原币开票金额
     * @param  issuedFromTax 本次原币开票税额
     * @param  issuedFromTaxAmount 本次原币开票价税合计
     */
    private static void createRelation(Map<String, FiBotpCallBackArBillItemVo> itemRelationMap, DynamicObjectCollection items, int i, DynamicObject item, BigDecimal issuedFromAmount, BigDecimal issuedFromTax, BigDecimal issuedFromTaxAmount) {

        // A row of rowtype "1" adds its deltas to the previous row's entry when that row has one
        // and is not itself of rowtype "1". For example, an earlier row with 100 and this row with
        // -10 leave 90 on the earlier entry.
        if("1".equals(item.getString("rowtype"))){
            FiBotpCallBackArBillItemVo vo = new FiBotpCallBackArBillItemVo();
            // A rowtype "1" row that is first in the list, or that cannot be attached to the
            // previous row, gets its own entry marked non-standard, which later makes saveRelation
            // skip the log.
            if(i == 0){
                vo.setStandard(false);
                itemRelationMap.put(String.valueOf(item.getLong("id")), vo);
            } else {
                DynamicObject lastRow = items.get(i-1);
                long lastRowPk = lastRow.getLong("id");
                FiBotpCallBackArBillItemVo lastRowVo = itemRelationMap.get(String.valueOf(lastRowPk));
                if(null == lastRowVo || "1".equals(lastRow.getString("rowtype"))){
                    vo.setStandard(false);
                    itemRelationMap.put(String.valueOf(item.getLong("id")), vo);
                } else {
                    lastRowVo.setInfluenceFromTax(lastRowVo.getInfluenceFromTax().add(issuedFromTax));
                    lastRowVo.setInfluenceFromAmount(lastRowVo.getInfluenceFromAmount().add(issuedFromAmount));
                    lastRowVo.setInfluenceFromTaxAmount(lastRowVo.getInfluenceFromTaxAmount().add(issuedFromTaxAmount));
                }
            }
        } else {
            // Every other row gets a fresh entry keyed by its item id that carries this pass's
            // deltas. Ids from all bills share the one map.
            FiBotpCallBackArBillItemVo vo = new FiBotpCallBackArBillItemVo();
            vo.setInfluenceFromAmount(issuedFromAmount);
            vo.setInfluenceFromTaxAmount(issuedFromTaxAmount);
            vo.setInfluenceFromTax(issuedFromTax);
            itemRelationMap.put(String.valueOf(item.getLong("id")), vo);
        }
    }


    /**
     * The invoice is updated right away, on its own and separately from any bill save.
     */
    static void updateIssueWriteBackStatus(DynamicObject invoice, String writebackStatus, String writebackReason) {
        invoice.set("issuewritebackstatus", writebackStatus);
        invoice.set("issuewritebackreason", writebackReason);
        ImcSaveServiceHelper.update(invoice);
    }

    /**
     * 调用接口失败时作废或红冲得进行原始单更新,需要更新回发票申请单
     * @param  bills 原始单对象
     * @param  invoice 发票对象
     * @param  errMsg 错误信息
     */
    static void updateOriginalBill(DynamicObject[] bills, DynamicObject invoice, String errMsg) {
        // The bills are saved directly before the source write-back runs, so that step sees the
        // new values. The reason is cut by GBKUtils to 60 before it is stored.
        ImcSaveServiceHelper.save(bills);
        if (LOG.isInfoEnabled()) {
            LOG.info(String.format("发票代码：[%s],发票号码：[%s]进行反写，调用苍穹保存操作异常，异常信息[%s]", invoice.getString("invoicecode"),invoice.getString("invoiceno"),errMsg));
        }
        // 调用接口失败时作废或红冲得进行原始单更新,需要更新回发票申请单
        SourceBillWriteBackHelper.writeBack(bills, invoice);
        updateIssueWriteBackStatus(invoice, "1", GBKUtils.cutGBKString(errMsg, 60));
    }

    /**
     * 根据红票信息关联发票对象，返回发票明细关系对象
     * @param  red 红字信息对象
     * @return 蓝票明细关系对象
     */
    static DynamicObject[] getRedInfoRelation(DynamicObject red) {
        // Returns an empty array, so nothing is written back, when no blue invoice matches the red
        // one's original code and number.
        DynamicObject blueInvoice = getBlueInvoiceByRed(red);
        if (blueInvoice == null) {
            if (LOG.isInfoEnabled()) {
                LOG.info(String.format("发票号码：[%s]未找到对应蓝票信息，红冲操作不回写开票申请单", red.getString("invoiceno")));
            }
            return new DynamicObject[0];
        }
        // 部分红冲，不回写原始单
        if (red.getBigDecimal("invoiceamount").abs().compareTo(blueInvoice.getBigDecimal("invoiceamount")) < 0) {
            if (LOG.isInfoEnabled()) {
                LOG.info(String.format("发票号码：[%s]部分红冲作废，不回写开票申请单", red.getString("invoiceno")));
            }
            return new DynamicObject[0];
        }
        return getRelationsByTBillId(blueInvoice.getPkValue());
    }


    /**
     * 根据原发票代码号码查找关联蓝票信息
     * @param  invoiceOrRedInfo 发票对象 或者 红字单据对象
     * @return 蓝票对象
     */
    static DynamicObject getBlueInvoiceByRed(DynamicObject invoiceOrRedInfo) {
        // The blue invoice is found by the original code and number stored on the invoice or red
        // info record, and only its id and amount are loaded.
        QFilter qFilter = new QFilter("invoicecode", "=", invoiceOrRedInfo.getString("originalinvoicecode"))
                .and("invoiceno", "=", invoiceOrRedInfo.getString("originalinvoiceno"));
        return BusinessDataServiceHelper.loadSingle("sim_vatinvoice", String.join(",", "id", "invoiceamount"), qFilter.toArray());
    }

    /**
     * 根据蓝票ID查询发票关联明细单据
     * @param  invoiceId 蓝票ID
     * @return 发票明细关系单据数组
     */
    static DynamicObject[] getRelationsByTBillId(Object invoiceId) {
        // Loads every property of the relation records pointing at the blue invoice id, leaving
        // out those with isdelete "Y".
        return BusinessDataServiceHelper.load("sim_bill_inv_relation", PropertieUtil.getAllPropertiesSplitByComma("sim_bill_inv_relation"),
                new QFilter("tbillid", "=", invoiceId).and("isdelete", "!=", "Y").toArray());
    }

    /**
     * @param  invoice 发票对象
     * @return DLock
     * 锁定原始单回写获取锁 避免并发修改原始单数据导致出错的情况
     */
    static DLock lockOriginalBillWriteBack(DynamicObject invoice) {
        // The key is per organization, so write-backs within one organization run one at a time
        // while other organizations proceed. For example, org 1001 gives the key
        // "writebackOriginal_1001", with the prefix repeated once more in the second argument.
        String lockKey = "writebackOriginal_" + DynamicObjectUtil.getDynamicObjectLongValue(invoice.get("orgid"));
        DLock lock  = DLock.create(lockKey, "writebackOriginal_" + lockKey);
        // The lock is taken before the method returns, so the caller holds it and must release it.
        lock.lock();
        return lock;
    }

    /**
     * 创建回写日志实体对象
     * @param bill 原始单对象
     * @param invoiceOrRedInfo 发票对象 或者 红字单据对象
     */
    protected static DynamicObject createWriteBackLog(DynamicObject bill, DynamicObject invoiceOrRedInfo) {
        // 记录开票申请单回写日志
        DynamicObject writeBackLog = BusinessDataServiceHelper.newDynamicObject("sim_bill_process_log");
        // The log entry is returned unsaved; the caller fills in the content and saves it.
        writeBackLog.set("billno", bill.getString("billno"));
        writeBackLog.set("logtype", "issuewriteback");
        // The trace id ties this log entry to the request that ran the write-back.
        writeBackLog.set("traceid", RequestContext.get().getTraceId());
        // 发票信息
        writeBackLog.set("invoicekey", invoiceOrRedInfo.getString("invoiceno"));
        return writeBackLog;
    }

    /**
     * 构建回写日志--拼装更新前的分录对象
     * @param writeJson 回写日志内容
     * @param billItem 原始单分录
     */
    protected static void updateBefore(JSONObject writeJson, DynamicObject billItem) {
        // 开票申请单分录序号
        writeJson.put("seq", billItem.get("seq"));
        // 更新前
        writeJson.put("goodsName", billItem.get("goodsname"));
        // Amounts are rounded half-up to 2 places for the log, and the quantity drops trailing
        // zeros, so 3.000 is logged as 3.
        writeJson.put("beforeAmount", billItem.getBigDecimal("issuedamount").setScale(2, BigDecimal.ROUND_HALF_UP));
        writeJson.put("beforeTax", billItem.getBigDecimal("issuedtax").setScale(2, BigDecimal.ROUND_HALF_UP));
        writeJson.put("beforeNum", billItem.getBigDecimal("issuednum").stripTrailingZeros());
    }


    /**
     * 构建回写日志--拼装更新后的分录对象
     * @param writeJson 回写日志内容
     * @param billItem 原始单分录
     */
    protected static void updateAfter(JSONObject writeJson, DynamicObject billItem) {
        // 更新后
        writeJson.put("afterAmount", billItem.getBigDecimal("issuedamount").setScale(2, BigDecimal.ROUND_HALF_UP));
        // Uses the same scales as updateBefore, so the before and after values in one entry can be
        // compared directly.
        writeJson.put("afterTax", billItem.getBigDecimal("issuedtax").setScale(2, BigDecimal.ROUND_HALF_UP));
        writeJson.put("afterNum", billItem.getBigDecimal("issuednum").stripTrailingZeros());
    }
}
