/*
 * Given source bills and one invoice, writes an operation type onto each bill's
 * heterogeneous-system record. writeBack loops over the bills and skips those whose systemsource
 * is not a known front system. It also skips bills whose record is not found. For the rest it
 * saves the opType chosen by getOpType from invoice status, invoice amount sign and the bill's
 * surplus amount.
 */
package kd.imc.sim.common.helper.issueinvoice.writeback;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.sim.common.constant.BillCenterConstant;
import kd.imc.sim.common.constant.BillCenterSystemEnum;

/**
 * 原始单来源回写：票据中心前置系统的单据，按开票结果更新其异构单据数据的操作类型
 */
public class SourceBillWriteBackHelper {

    public static void writeBack(DynamicObject[] bills, DynamicObject invoice) {
        for (DynamicObject bill : bills) {
            String systemSource = bill.getString("systemsource");
            // 非票据中心前置系统的单据没有需要通知的来源
            if (BillCenterSystemEnum.getInterfaceByCode(systemSource) == null) {
                continue;
            }
            // The record is found by system code plus bill number, and only opType is loaded
            // because only opType is written.
            DynamicObject billData = BusinessDataServiceHelper.loadSingle(BillCenterConstant.SIM_ISOMERISM_BILL_DATA,
                    "opType", new QFilter(BillCenterConstant.BILL_SYSTEM_CODE_KEY, "=", systemSource)
                            .and(BillCenterConstant.BILL_NO_TYPE_KEY, "=", bill.getString("billno")).toArray());
            if (billData == null) {
                continue;
            }
            billData.set("opType", getOpType(bill, invoice));
            // Each bill's record is saved on its own, so a failure partway leaves earlier records
            // already updated.
            ImcSaveServiceHelper.save(billData);
        }
    }

    /**
     * 作废为取消开票；红票按原始单剩余金额是否回到开票金额分全额、部分红冲；蓝票按剩余金额是否为0分全额、部分开票
     */
    private static String getOpType(DynamicObject bill, DynamicObject invoice) {
        // Status 6 returns the cancel type before any amount is looked at.
        if ("6".equals(invoice.getString("invoicestatus"))) {
            return BillCenterConstant.CANCEL_INVOICE_OP_TYPE;
        }
        BigDecimal surplusAmount = bill.getBigDecimal("surplusamount");
        // A negative invoice amount takes the red branch. With a bill invoiceamount of 100, a
        // surplus of 100 gives full red flush and a surplus of 40 gives partial red flush. An
        // amount of exactly zero falls through to the blue branch.
        if (invoice.getBigDecimal("invoiceamount").compareTo(BigDecimal.ZERO) < 0) {
            return surplusAmount.compareTo(bill.getBigDecimal("invoiceamount")) == 0
                    ? BillCenterConstant.FULLY_RED_FLUSH_OP_TYPE : BillCenterConstant.PARTIAL_RED_FLUSH_OP_TYPE;
        }
        // Blue: a surplus of 0 gives fully invoiced, and any other surplus, such as 30, gives
        // partial invoicing.
        return surplusAmount.compareTo(BigDecimal.ZERO) == 0
                ? BillCenterConstant.FULLY_INVOICED_OP_TYPE : BillCenterConstant.PARTIAL_INVOICING_OP_TYPE;
    }
}
