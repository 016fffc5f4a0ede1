/*
 * Checks whether a blue invoice numbers its detail lines from seq 0, which decides whether
 * red-line references to it need adding one.
 */
package kd.imc.sim.common.helper.allele;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.util.InvoiceQueryUtil;

/**
 * 红字确认对应蓝票明细序号
 */
public class RedConfirmOriginalSeqHelper {

    /**
     * 蓝票明细序号从 0 开始时，红票对应的蓝票明细序号需加一
     */
    public static boolean checkAddOne(String originalInvoiceCode, String originalInvoiceNo) {
        // Loads only the items entry of the sim_vatinvoice found by the given code and number.
        DynamicObject blueInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "items",
                InvoiceQueryUtil.getInvoiceByCodeAndNo(originalInvoiceCode, originalInvoiceNo).toArray());
        // A missing invoice gives false, and any single item with seq 0 gives true.
        return blueInvoice != null && blueInvoice.getDynamicObjectCollection("items").stream()
                .anyMatch(item -> item.getInt("seq") == 0);
    }
}
