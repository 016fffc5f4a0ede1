/*
 * Example of the write-back jobs, doing only the host's part: it stores an organisation's original
 * bill and the invoices, takes the write-back lock, calls the helper for an issue, a void and a
 * red push, and prints the stored bill after each step.
 */
package kd.imc.sim.common.helper.issueinvoice.writeback;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class WriteBackExample {

    private static final long ORG_ID = 1001L;

    /**
     * Runs the steps strictly in order: issue, void, re-issue, then red push. Before each helper
     * call the bill is loaded again rather than reusing the earlier array, so each step starts
     * from what the store holds at that point.
     */
    public static void main(String[] args) {
        // The bill is built in memory and saved at once, so its primary key exists before the lock
        // is taken and before any load by id.
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_original_bill");
        bill.set("orgid", ORG_ID);
        bill.set("billno", "BILL-0001");
        bill.set("systemsource", "GZPW");
        bill.set("hsbz", "1");
        bill.set("invoiceamount", new BigDecimal("1000"));
        bill.set("totaltax", new BigDecimal("130"));
        bill.set("totalamount", new BigDecimal("1130"));
        // The surplus amount and surplus tax start at the full 1000 and 130, the same as the
        // invoice amount and total tax.
        bill.set("surplusamount", new BigDecimal("1000"));
        bill.set("surplustax", new BigDecimal("130"));
        bill.set("validstate", "0");
        bill.set("confirmstate", "0");
        // A single item line whose 1000 and 130 match the header totals.
        DynamicObject item = bill.getDynamicObjectCollection("sim_original_bill_item").addNew();
        item.set("seq", 1);
        item.set("goodsname", "技术服务费");
        item.set("amount", new BigDecimal("1000"));
        item.set("tax", new BigDecimal("130"));
        SaveServiceHelper.save(new DynamicObject[]{bill});

        // Passing null as the blue invoice leaves the original code and number unset on this first
        // invoice.
        DynamicObject blue = storeInvoice("26440000000000000001", new BigDecimal("1000"), null);
        // The lock comes from the first blue invoice but guards all four steps, including those
        // for the re-issued and red invoices. The finally block releases it even when a step
        // throws.
        DLock lock = AbstractIssueInvoiceWriteBackHelper.lockOriginalBillWriteBack(blue);
        try {
            // 开票
            DynamicObject[] bills = loadBills(bill.getPkValue());
            // Issue and re-issue pass 1000 and 130. The void and red-push steps pass the same
            // figures negated.
            AbstractIssueInvoiceWriteBackHelper.writeBillIssued(bills[0], new BigDecimal("1000"), new BigDecimal("130"));
            AbstractIssueInvoiceWriteBackHelper.updateBillState(bills, blue, false, false);
            print("issue", bill.getPkValue(), blue);

            // 作废
            blue.set("invoicestatus", "6");
            bills = loadBills(bill.getPkValue());
            AbstractIssueInvoiceWriteBackHelper.writeBillIssued(bills[0], new BigDecimal("-1000"), new BigDecimal("-130"));
            // The void call is the only one with the third flag set to true. The red push sets the
            // fourth flag instead, and both issue calls pass false for both.
            AbstractIssueInvoiceWriteBackHelper.updateBillState(bills, blue, true, false);
            print("void", bill.getPkValue(), blue);

            // 重新开票后全额红冲：按蓝票的单据关系找到原始单
            DynamicObject blueAgain = storeInvoice("26440000000000000002", new BigDecimal("1000"), null);
            bills = loadBills(bill.getPkValue());
            AbstractIssueInvoiceWriteBackHelper.writeBillIssued(bills[0], new BigDecimal("1000"), new BigDecimal("130"));
            AbstractIssueInvoiceWriteBackHelper.updateBillState(bills, blueAgain, false, false);
            // This relation links the re-issued invoice (tbillid) to the bill (sbillid) and is
            // saved before the red push. The loop below reads sbillid from each record that
            // getRedInfoRelation returns.
            DynamicObject relation = BusinessDataServiceHelper.newDynamicObject("sim_bill_inv_relation");
            relation.set("tbillid", blueAgain.getPkValue());
            relation.set("sbillid", bill.getPkValue());
            relation.set("isdelete", "N");
            SaveServiceHelper.save(new DynamicObject[]{relation});
            print("re-issue", bill.getPkValue(), blueAgain);

            // The red invoice has amount -1000, so storeInvoice gives tax -130.00 and total
            // -1130.00. It also copies the code and number of blueAgain into the original-invoice
            // fields.
            DynamicObject red = storeInvoice("26440000000000000003", new BigDecimal("-1000"), blueAgain);
            // There is one write-back per relation found. If none is found, the bill is not
            // written back and print still runs.
            for (DynamicObject found : AbstractIssueInvoiceWriteBackHelper.getRedInfoRelation(red)) {
                bills = loadBills(found.get("sbillid"));
                AbstractIssueInvoiceWriteBackHelper.writeBillIssued(bills[0], new BigDecimal("-1000"), new BigDecimal("-130"));
                AbstractIssueInvoiceWriteBackHelper.updateBillState(bills, red, false, true);
            }
            print("red push", bill.getPkValue(), red);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds and saves a type-082 invoice with status "0" and an empty code. Tax and total are
     * fixed at 13% and 113% of the amount, so 1000 gives 130.00 and 1130.00.
     */
    private static DynamicObject storeInvoice(String invoiceNo, BigDecimal amount, DynamicObject blue) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("orgid", ORG_ID);
        invoice.set("invoicecode", "");
        invoice.set("invoiceno", invoiceNo);
        invoice.set("invoicetype", "082");
        invoice.set("invoicestatus", "0");
        invoice.set("issuetime", new Date());
        invoice.set("invoiceamount", amount);
        invoice.set("totaltax", amount.multiply(new BigDecimal("0.13")));
        invoice.set("totalamount", amount.multiply(new BigDecimal("1.13")));
        // Only a call that passes a blue invoice gets the original code and number, which is how
        // the red invoice refers to its blue one.
        if (blue != null) {
            invoice.set("originalinvoicecode", blue.getString("invoicecode"));
            invoice.set("originalinvoiceno", blue.getString("invoiceno"));
        }
        SaveServiceHelper.save(new DynamicObject[]{invoice});
        return invoice;
    }

    /**
     * Loads only the helper's writeback_fields. Callers take bills[0] and rely on the id matching
     * exactly one bill.
     */
    private static DynamicObject[] loadBills(Object billId) {
        return BusinessDataServiceHelper.load("sim_original_bill", AbstractIssueInvoiceWriteBackHelper.writeback_fields,
                new QFilter("id", "=", billId).toArray());
    }

    /**
     * Reads both the bill and the invoice back from the store, so the printed values are the saved
     * ones, not the in-memory objects.
     */
    private static void print(String step, Object billId, DynamicObject invoice) {
        DynamicObject bill = BusinessDataServiceHelper.loadSingle("sim_original_bill", new QFilter("id", "=", billId).toArray());
        DynamicObject storedInvoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", new QFilter("id", "=", invoice.getPkValue()).toArray());
        // The step name is padded to 9 characters so the columns line up across the four printed
        // lines.
        System.out.printf("%-9s bill invoiceno=%s invoicestatus=%s mainissuedamount=%s surplusamount=%s validstate=%s confirmstate=%s"
                        + " | invoice %s issuewritebackstatus=%s%n", step, bill.getString("invoiceno"), bill.getString("invoicestatus"),
                bill.getBigDecimal("mainissuedamount"), bill.getBigDecimal("surplusamount"), bill.getString("validstate"),
                bill.getString("confirmstate"), storedInvoice.getString("invoiceno"), storedInvoice.getString("issuewritebackstatus"));
    }
}
