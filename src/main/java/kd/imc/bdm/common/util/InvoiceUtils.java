/*
 * Answers special and digital questions for a type code through InvoiceType; unknown or null codes
 * give false for both. For example, "081" is both special and digital, "082" is only digital and
 * "004" is only special.
 */
package kd.imc.bdm.common.util;

import kd.imc.bdm.common.constant.InvoiceType;

/**
 * 发票票种判断
 */
public class InvoiceUtils {

    /**
     * 是否专用发票
     */
    public static boolean isSpecialInvoice(String invoiceType) {
        InvoiceType type = InvoiceType.getByTypeCode(invoiceType);
        return type != null && type.isSpecial();
    }

    /**
     * 是否数电票
     */
    public static boolean isAllEInvoice(String invoiceType) {
        InvoiceType type = InvoiceType.getByTypeCode(invoiceType);
        return type != null && type.isAllE();
    }
}
