/*
 * Builds an unexecuted filter that ANDs equality on invoice code and invoice number, for callers
 * to load with.
 */
package kd.imc.bdm.common.util;

import kd.bos.orm.query.QFilter;

/**
 * 发票查询条件
 */
public class InvoiceQueryUtil {

    /**
     * 按发票代码、号码查询发票
     */
    public static QFilter getInvoiceByCodeAndNo(String invoiceCode, String invoiceNo) {
        return new QFilter("invoicecode", "=", invoiceCode).and("invoiceno", "=", invoiceNo);
    }
}
