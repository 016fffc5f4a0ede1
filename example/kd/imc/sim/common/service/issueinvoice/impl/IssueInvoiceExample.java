/*
 * Example of issuing a digital invoice, doing only the host's part: it stores a registered seller,
 * the tax codes and rates the lines use and a blue invoice with two lines, issues it, issues it
 * again (the stored result is returned) and issues one without a drawer (rejected).
 */
package kd.imc.sim.common.service.issueinvoice.impl;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class IssueInvoiceExample {

    /**
     * The same seller tax number goes on the taxpayer, on both tax-rate records and on every
     * invoice built here.
     */
    private static final String SALER_TAX_NO = "91440101MA00000001";

    public static void main(String[] args) {
        DynamicObject taxpayer = BusinessDataServiceHelper.newDynamicObject("bdm_lqpt_taxpayer");
        taxpayer.set("nsrsbh", SALER_TAX_NO);
        taxpayer.set("zgswskfjdm", "14401060000");
        DynamicObject serviceCode = taxCode("3040201010000000000", "信息技术服务");
        DynamicObject goodsCode = taxCode("1090511030000000000", "计算机");
        // Everything is saved in one call before the first issue. The rates 0.06 and 0.13 are the
        // same values the two lines carry as their taxrate strings.
        SaveServiceHelper.save(new DynamicObject[]{taxpayer, serviceCode, goodsCode, taxRate("0.06"), taxRate("0.13")});

        // The invoice is saved before issuing so it has a primary key, which the reload below
        // filters on.
        DynamicObject invoice = newInvoice("ORDER-0001", "张三", serviceCode, goodsCode);
        SaveServiceHelper.save(new DynamicObject[]{invoice});

        AllEleLqIssueInvoiceImpl service = new AllEleLqIssueInvoiceImpl();
        System.out.println("issue:    " + service.issue(invoice));
        // Reads back only invoiceno, issuetime and govorderno to show those fields as stored after
        // the first issue.
        DynamicObject stored = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "invoiceno,issuetime,govorderno",
                new QFilter("id", "=", invoice.getPkValue()).toArray());
        System.out.println("stored:   invoiceno=" + stored.getString("invoiceno") + " issuetime=" + stored.getDate("issuetime")
                + " govorderno=" + stored.getString("govorderno"));
        // The very same object is issued a second time.
        System.out.println("re-issue: " + service.issue(invoice));

        try {
            // This invoice has an empty drawer and is never saved. Only KDBizException is caught,
            // so any other exception leaves main.
            service.issue(newInvoice("ORDER-0002", "", serviceCode, goodsCode));
        } catch (KDBizException e) {
            System.out.println("rejected: " + e.getMessage());
        }
    }

    /**
     * The header totals equal the sum of the two lines: amount 1000 + 100 = 1100, tax 60 + 13 =
     * 73, total 1173.
     */
    private static DynamicObject newInvoice(String orderNo, String drawer, DynamicObject serviceCode, DynamicObject goodsCode) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("orgid", 1001L);
        invoice.set("orderno", orderNo);
        invoice.set("invoicetype", "082");
        invoice.set("specialtype", "");
        invoice.set("drawer", drawer);
        invoice.set("salertaxno", SALER_TAX_NO);
        invoice.set("salername", "示例科技有限公司");
        // In this form AddressSplitHelper.splitAddressAndTel gives the pair ("广州市天河区示例路1号",
        // "020-12345678").
        invoice.set("saleraddr", "广州市天河区示例路1号 020-12345678");
        // The 16 trailing digits match the 8-to-30-digit pattern of splitBankAndName, which leaves
        // "示例银行天河支行" as the bank.
        invoice.set("salerbank", "示例银行天河支行 6222000011112222");
        invoice.set("buyername", "示例贸易有限公司");
        invoice.set("buyertaxno", "91440101MA00000002");
        invoice.set("invoiceamount", new BigDecimal("1100"));
        invoice.set("totaltax", new BigDecimal("73"));
        invoice.set("totalamount", new BigDecimal("1173"));
        addLine(invoice, "技术服务费", serviceCode, "0.06", "1000", "60");
        addLine(invoice, "笔记本电脑", goodsCode, "0.13", "100", "13");
        return invoice;
    }

    /**
     * The code object is returned unsaved; main saves it together with the other base data.
     */
    private static DynamicObject taxCode(String number, String simpleName) {
        DynamicObject taxCode = BusinessDataServiceHelper.newDynamicObject("bdm_lqpt_spbm");
        taxCode.set("number", number);
        taxCode.set("simplename", simpleName);
        taxCode.set("sfhzx", "N");
        return taxCode;
    }

    /**
     * Each rate record is tied to the seller tax number and stores the rate as a BigDecimal.
     */
    private static DynamicObject taxRate(String rate) {
        DynamicObject taxRate = BusinessDataServiceHelper.newDynamicObject("bdm_lqpt_sl");
        taxRate.set("nsrsbh", SALER_TAX_NO);
        taxRate.set("slzsl", new BigDecimal(rate));
        taxRate.set("cszt", "0");
        return taxRate;
    }

    /**
     * Quantity is one, so the unit price equals the line amount. The rate is stored as the same
     * string used for the matching tax-rate record.
     */
    private static void addLine(DynamicObject invoice, String goodsName, DynamicObject taxCode, String rate, String amount, String tax) {
        DynamicObject item = invoice.getDynamicObjectCollection("items").addNew();
        item.set("goodsname", goodsName);
        item.set("goodscode", taxCode.getString("number"));
        item.set("num", BigDecimal.ONE);
        item.set("unitprice", new BigDecimal(amount));
        item.set("amount", new BigDecimal(amount));
        item.set("taxrate", rate);
        item.set("tax", new BigDecimal(tax));
        item.set("rowtype", "0");
    }
}
