/*
 * Tests for the AR source and rebuilds a bill's combined totals from its item entries.
 */
package kd.imc.bdm.common.helper;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 单据转换相关处理
 */
public class BotpHelper {

    /**
     * 来源系统是否应收（AR）
     */
    public static boolean isFromAr(String systemSource) {
        // This is an exact, case-sensitive match, so null or "ar" give false.
        return "AR".equals(systemSource);
    }

    /**
     * 按明细已开票数据重算原始单合并后的发票总额（本位币、原币）与总数量
     */
    public static void calBillCombineData(DynamicObject bill) {
        // The sums restart at zero on each call, so calling it again never double-counts. For
        // example, items with issued totals of 600 and 530 set combinelocalamount to 1130. A bill
        // with no items gets zeros in all three fields.
        BigDecimal localAmount = BigDecimal.ZERO;
        BigDecimal fromAmount = BigDecimal.ZERO;
        BigDecimal num = BigDecimal.ZERO;
        for (DynamicObject item : bill.getDynamicObjectCollection("sim_original_bill_item")) {
            localAmount = localAmount.add(item.getBigDecimal("issuedtotaltaxamount"));
            fromAmount = fromAmount.add(item.getBigDecimal("fromissuedtaxamount"));
            num = num.add(item.getBigDecimal("issuednum"));
        }
        bill.set("combinelocalamount", localAmount);
        bill.set("combineamount", fromAmount);
        bill.set("combinenum", num);
    }
}
