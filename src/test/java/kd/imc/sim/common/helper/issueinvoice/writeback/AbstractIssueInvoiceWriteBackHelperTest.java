/*
 * Checks the static write-back helpers that carry an issued, voided or red-flushed invoice back
 * onto its original bills. Rows are saved through SaveServiceHelper and read back through
 * BusinessDataServiceHelper. Each test builds bills and invoices with the private store helpers
 * and calls one helper method. It then reloads the rows by id and checks the stored fields,
 * because the rows handed to the helper were loaded with only writeback_fields. Settings the
 * helper reads come from imc_config rows of type sim_writeback_config, written by config().
 */
package kd.imc.sim.common.helper.issueinvoice.writeback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.Charset;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.InMemoryStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import org.junit.Before;
import org.junit.Test;

public class AbstractIssueInvoiceWriteBackHelperTest {

    @Before
    public void clearStore() {
        // Runs before every test, so a setting or row saved by one test cannot change the outcome
        // of another.
        InMemoryStore.clear();
    }

    @Test
    public void issueWritesInvoiceOntoBillThroughSaveOperation() {
        DynamicObject bill = storeBill("B-1", "GZPW");
        DynamicObject invoice = storeInvoice("", "26000000000000000001", "1000");
        DynamicObject[] bills = loadBills(bill);
        // The bill was stored with a surplus of 1000 and 130 tax, so issuing the full 1000 and 130
        // should leave 1000 invoiced and a surplus of 0 after the reload.
        AbstractIssueInvoiceWriteBackHelper.writeBillIssued(bills[0], new BigDecimal("1000"), new BigDecimal("130"));
        // The lock for this invoice is taken and closed before updateBillState runs, and the
        // assertions below only pass if the write-back still lands afterwards.
        AbstractIssueInvoiceWriteBackHelper.lockOriginalBillWriteBack(invoice).close();
        AbstractIssueInvoiceWriteBackHelper.updateBillState(bills, invoice, false, false);

        // Reloads by id instead of reading bills[0], since that row came from loadBills with only
        // writeback_fields and the assertions must see what was actually saved.
        DynamicObject stored = load("sim_original_bill", bill);
        assertEquals("26000000000000000001", stored.getString("invoiceno"));
        assertEquals(0, new BigDecimal("1000").compareTo(stored.getBigDecimal("invoicedamount")));
        assertEquals(0, BigDecimal.ZERO.compareTo(stored.getBigDecimal("surplusamount")));
        assertEquals("2", stored.getString("validstate"));
        // The invoice records the outcome as well: status '1' with an empty reason here, against a
        // non-empty reason in the failing case below.
        assertEquals("1", load("sim_vatinvoice", invoice).getString("issuewritebackstatus"));
        assertEquals("", load("sim_vatinvoice", invoice).getString("issuewritebackreason"));
    }

    @Test
    public void failedOperationSavesDirectlyAndTellsFrontSystem() {
        // Two bills share one billno but have different systemsource values, the case the test
        // name calls a failed operation; the bill should still be updated, the front-system row
        // changed, and a reason naming the bill number written.
        DynamicObject first = storeBill("SAME-BILL-NUMBER-0001", "GZPW");
        DynamicObject second = storeBill("SAME-BILL-NUMBER-0001", "CLFJ");
        // Front-system row keyed by systemCode and billNo of the first bill; its opType starts at
        // '0' and is expected to read '2' afterwards.
        DynamicObject frontRow = BusinessDataServiceHelper.newDynamicObject("sim_isomerism_bill_data");
        frontRow.set("systemCode", "GZPW");
        frontRow.set("billNo", "SAME-BILL-NUMBER-0001");
        frontRow.set("opType", "0");
        SaveServiceHelper.save(new DynamicObject[]{frontRow});
        DynamicObject invoice = storeInvoice("", "26000000000000000002", "600");
        DynamicObject[] bills = {loadBills(first)[0], loadBills(second)[0]};
        // Only the first bill gets 600 of its 1000 surplus issued, so its reloaded surplus should
        // be 1000 - 600 = 400 even on this path.
        AbstractIssueInvoiceWriteBackHelper.writeBillIssued(bills[0], new BigDecimal("600"), new BigDecimal("78"));
        AbstractIssueInvoiceWriteBackHelper.updateBillState(bills, invoice, false, false);

        assertEquals(0, new BigDecimal("400").compareTo(load("sim_original_bill", first).getBigDecimal("surplusamount")));
        assertEquals("2", load("sim_isomerism_bill_data", frontRow).getString("opType"));
        String reason = load("sim_vatinvoice", invoice).getString("issuewritebackreason");
        assertTrue(reason.contains("SAME-BILL-NUMBER-0001"));
        // GBK encodes each Chinese character in two bytes, so the reason's limit of 60 is checked
        // in bytes rather than in characters.
        assertTrue(reason.getBytes(Charset.forName("GBK")).length <= 60);
    }

    @Test
    public void directSaveWritesRelationLogForForeignCurrencyArBill() {
        // Built by hand instead of with storeBill because it needs an AR source, a foreign
        // currency with two-place precision, and item-level issued and foreign amounts.
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_original_bill");
        bill.set("billno", "AR-1");
        bill.set("systemsource", "AR");
        DynamicObject currency = BusinessDataServiceHelper.newDynamicObject("bd_currency");
        currency.set("number", "USD");
        currency.set("amtprecision", 2);
        bill.set("fromcurr", currency);
        DynamicObject item = bill.getDynamicObjectCollection("sim_original_bill_item").addNew();
        item.set("amount", new BigDecimal("1000"));
        item.set("tax", new BigDecimal("130"));
        item.set("issuedamount", new BigDecimal("500"));
        item.set("issuedtax", new BigDecimal("65"));
        // The expected foreign figures match scaling by the issued share of the item: 500/1000 of
        // fromamount 150 gives 75, and 65/130 of fromtax 19.5 gives 9.75, so the total is 75 +
        // 9.75 = 84.75.
        item.set("fromamount", new BigDecimal("150"));
        item.set("fromtax", new BigDecimal("19.5"));
        SaveServiceHelper.save(new DynamicObject[]{bill});
        DynamicObject invoice = storeInvoice("", "26000000000000000003", "500");

        // The first flag is true here, as in the void case below; the relation log under business
        // '2' should carry the invoice number with CANCEL appended.
        AbstractIssueInvoiceWriteBackHelper.updateBillState(loadBills(bill), invoice, true, false);

        DynamicObject stored = load("sim_original_bill", bill);
        assertEquals(0, new BigDecimal("75").compareTo(stored.getBigDecimal("foreignissuedamount")));
        assertEquals(0, new BigDecimal("84.75").compareTo(stored.getBigDecimal("foreignissuedtotalamount")));
        // Finding the log by business alone works only because the store is cleared before each
        // test and this test writes a single such log.
        DynamicObject log = BusinessDataServiceHelper.loadSingle("invsm_botp_callback_log",
                new QFilter("business", "=", "2").toArray());
        assertEquals("26000000000000000003CANCEL", log.getString("invoiceno"));
        // param_tag holds JSON keyed by the item id as text, and influenceFromAmount for the item
        // should equal the 75 on the header.
        JSONObject relation = JSONObject.parseObject(log.getString("param_tag"))
                .getJSONObject(String.valueOf(stored.getDynamicObjectCollection("sim_original_bill_item").get(0).getLong("id")));
        assertEquals(0, new BigDecimal("75").compareTo(relation.getBigDecimal("influenceFromAmount")));
    }

    @Test
    public void configuredDirectSaveSkipsOperation() {
        // With use_save_operate set to no, two bills sharing billno DUP and one source no longer
        // produce a reason, and the second bill gets the invoice number directly.
        config("use_save_operate", "no");
        // Each storeBill call saves a separate row, so the array holds two distinct bills with the
        // same number.
        DynamicObject[] bills = {loadBills(storeBill("DUP", "GZPW"))[0], loadBills(storeBill("DUP", "GZPW"))[0]};
        DynamicObject invoice = storeInvoice("", "26000000000000000004", "100");
        AbstractIssueInvoiceWriteBackHelper.updateBillState(bills, invoice, false, false);
        assertEquals("26000000000000000004", load("sim_original_bill", bills[1]).getString("invoiceno"));
        assertEquals("", load("sim_vatinvoice", invoice).getString("issuewritebackreason"));
    }

    @Test
    public void voidAndRedPushMarkApplicationsAndStates() {
        // The red invoice's fields set below are not saved, so updateBillState sees
        // originalinvoiceno and infocode only on the object passed in.
        DynamicObject blue = storeInvoice("", "26000000000000000005", "1000");
        DynamicObject bill = storeBill("B-5", "GZPW");
        bill.set("invoiceno", "26000000000000000005");
        bill.set("billproperties", "-1");
        bill.set("infocode", "INFO-1");
        bill.set("confirmamount", new BigDecimal("1130"));
        SaveServiceHelper.save(new DynamicObject[]{bill});
        DynamicObject red = storeInvoice("", "26000000000000000006", "-1000");
        red.set("originalinvoicecode", "");
        red.set("originalinvoiceno", blue.getString("invoiceno"));
        red.set("infocode", "INFO-2");

        // Red push with the second flag true: the bill should take invoicestatus '3', append the
        // red infocode after a comma giving 'INFO-1,INFO-2', and set confirmstate '2'.
        AbstractIssueInvoiceWriteBackHelper.updateBillState(loadBills(bill), red, false, true);
        DynamicObject stored = load("sim_original_bill", bill);
        assertEquals("3", stored.getString("invoicestatus"));
        assertEquals("INFO-1,INFO-2", stored.getString("infocode"));
        assertEquals("2", stored.getString("confirmstate"));

        // 作废红票：红票自己的申请单为作废，被冲蓝票的申请单恢复
        DynamicObject redBill = storeBill("B-6", "GZPW");
        redBill.set("invoiceno", red.getString("invoiceno"));
        SaveServiceHelper.save(new DynamicObject[]{redBill});
        // With the first flag true, B-6, which holds the red number, should end at status '6', and
        // B-5, found through the red invoice's originalinvoiceno, should end at '0'.
        AbstractIssueInvoiceWriteBackHelper.updateBillState(loadBills(redBill), red, true, false);
        assertEquals("6", load("sim_original_bill", redBill).getString("invoicestatus"));
        assertEquals("0", load("sim_original_bill", bill).getString("invoicestatus"));
    }

    @Test
    public void noWriteBackSourcesComeFromConfig() {
        // no_writeback_cancel is a comma-separated source list, and SRC_B matches as one entry of
        // it.
        config("no_writeback_cancel", "SRC_A,SRC_B");
        DynamicObject invoice = storeInvoice("", "1", "1");
        invoice.set("systemsource", "SRC_B");
        // The configured list applies under the first flag only; the same SRC_B invoice under the
        // second flag is not skipped.
        assertTrue(AbstractIssueInvoiceWriteBackHelper.isNoWriteBack(true, false, invoice));
        assertFalse(AbstractIssueInvoiceWriteBackHelper.isNoWriteBack(false, true, invoice));
        // YNZY_TOBACCO is not in the configured list yet is skipped under the second flag, and
        // with both flags false no source is skipped.
        invoice.set("systemsource", "YNZY_TOBACCO");
        assertTrue(AbstractIssueInvoiceWriteBackHelper.isNoWriteBack(false, true, invoice));
        assertFalse(AbstractIssueInvoiceWriteBackHelper.isNoWriteBack(false, false, invoice));
    }

    @Test
    public void redInfoRelationFindsBillsOfFullyReversedBlue() {
        DynamicObject blue = storeInvoice("", "26000000000000000007", "1000");
        // Both relation rows point at the blue invoice through tbillid with sbillid 42, so only
        // their pk tells apart the 'N' row that should come back.
        DynamicObject kept = relation(blue, "N");
        relation(blue, "Y");
        DynamicObject red = storeInvoice("", "26000000000000000008", "-1000");
        red.set("originalinvoicecode", "");
        red.set("originalinvoiceno", blue.getString("invoiceno"));

        // A red amount of -1000 reverses the whole 1000 blue invoice, so relations are expected
        // here.
        DynamicObject[] relations = AbstractIssueInvoiceWriteBackHelper.getRedInfoRelation(red);
        assertEquals(1, relations.length);
        assertEquals(kept.getPkValue(), relations[0].getPkValue());
        assertEquals(kept.get("sbillid"), relations[0].get("sbillid"));

        // At -400 the reversal is partial and the result is an empty array, and an
        // originalinvoiceno that matches no blue invoice also gives an empty array rather than
        // null.
        red.set("invoiceamount", new BigDecimal("-400"));
        assertEquals(0, AbstractIssueInvoiceWriteBackHelper.getRedInfoRelation(red).length);
        red.set("originalinvoiceno", "NO-SUCH-BLUE");
        assertEquals(0, AbstractIssueInvoiceWriteBackHelper.getRedInfoRelation(red).length);
    }

    @Test
    public void writeBackLogRecordsItemBeforeAndAfter() {
        DynamicObject bill = storeBill("B-8", "GZPW");
        DynamicObject invoice = storeInvoice("", "26000000000000000009", "100");
        // invoicekey should equal the invoice number when the invoice code is empty, and traceid
        // should be the trace id of the current thread's RequestContext.
        DynamicObject log = AbstractIssueInvoiceWriteBackHelper.createWriteBackLog(bill, invoice);
        assertEquals("B-8", log.getString("billno"));
        assertEquals("issuewriteback", log.getString("logtype"));
        assertEquals(RequestContext.get().getTraceId(), log.getString("traceid"));
        assertEquals("26000000000000000009", log.getString("invoicekey"));

        DynamicObject item = bill.getDynamicObjectCollection("sim_original_bill_item").get(0);
        // assertEquals on BigDecimal compares scale too: 12.345 must become 12.35 (half-up to two
        // places; half-even would give 12.34), 3.000 must become 3, and an after amount of 100
        // must become 100.00.
        item.set("issuedamount", new BigDecimal("12.345"));
        item.set("issuednum", new BigDecimal("3.000"));
        JSONObject content = new JSONObject();
        AbstractIssueInvoiceWriteBackHelper.updateBefore(content, item);
        item.set("issuedamount", new BigDecimal("100"));
        AbstractIssueInvoiceWriteBackHelper.updateAfter(content, item);
        assertEquals(new BigDecimal("12.35"), content.get("beforeAmount"));
        assertEquals(new BigDecimal("3"), content.get("beforeNum"));
        assertEquals(new BigDecimal("100.00"), content.get("afterAmount"));
    }

    @Test
    public void writeBackDecisionsAndAmounts() {
        DynamicObject invoice = storeInvoice("", "26000000000000000010", "100");
        // A positive amount never counts; at -100 the 082 type counts, the 026 type does not, and
        // 026 counts again once iselepaper is '1'.
        assertFalse(AbstractIssueInvoiceWriteBackHelper.isNegativeSpecialInvoice(invoice));
        invoice.set("invoiceamount", new BigDecimal("-100"));
        assertTrue(AbstractIssueInvoiceWriteBackHelper.isNegativeSpecialInvoice(invoice));
        invoice.set("invoicetype", "026");
        assertFalse(AbstractIssueInvoiceWriteBackHelper.isNegativeSpecialInvoice(invoice));
        invoice.set("iselepaper", "1");
        assertTrue(AbstractIssueInvoiceWriteBackHelper.isNegativeSpecialInvoice(invoice));

        DynamicObject bill = storeBill("B-10", "GZPW");
        bill.set("invoiceno", "26000000000000000010");
        SaveServiceHelper.save(new DynamicObject[]{bill});
        // Without billsourcetype no bill is returned for this number; with 'C' one is, but billno
        // is absent from it, so callers cannot expect every bill field on that row.
        assertNull(AbstractIssueInvoiceWriteBackHelper.getInvalidBill(invoice));
        bill.set("billsourcetype", "C");
        SaveServiceHelper.save(new DynamicObject[]{bill});
        DynamicObject invalid = AbstractIssueInvoiceWriteBackHelper.getInvalidBill(invoice);
        assertNotNull(invalid);
        assertNull(invalid.get("billno"));

        // storeBill set a surplus of 1000 and 130 tax, so issuing 200 and 26 should leave 800 and
        // 104 with 200 as mainissuedamount; this works on the unsaved object, so nothing is
        // reloaded.
        AbstractIssueInvoiceWriteBackHelper.writeBillIssued(bill, new BigDecimal("200"), new BigDecimal("26"));
        assertArrayEquals(new BigDecimal[]{new BigDecimal("200"), new BigDecimal("800"), new BigDecimal("104")},
                new BigDecimal[]{bill.getBigDecimal("mainissuedamount"), bill.getBigDecimal("surplusamount"), bill.getBigDecimal("surplustax")});
    }

    /**
     * Saves a bill whose surplus equals its full amount, 1000 plus 130 tax out of a total of 1130,
     * with one item of 1000, so nothing is issued yet.
     */
    private static DynamicObject storeBill(String billNo, String systemSource) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_original_bill");
        bill.set("orgid", 1001L);
        bill.set("billno", billNo);
        bill.set("systemsource", systemSource);
        bill.set("hsbz", "1");
        bill.set("invoiceamount", new BigDecimal("1000"));
        bill.set("totalamount", new BigDecimal("1130"));
        bill.set("surplusamount", new BigDecimal("1000"));
        bill.set("surplustax", new BigDecimal("130"));
        bill.getDynamicObjectCollection("sim_original_bill_item").addNew().set("amount", new BigDecimal("1000"));
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return bill;
    }

    /**
     * totalamount is the amount times 1.13, so 1000 gives 1130.00 and -1000 gives -1130.00.
     */
    private static DynamicObject storeInvoice(String invoiceCode, String invoiceNo, String amount) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("orgid", 1001L);
        invoice.set("invoicecode", invoiceCode);
        invoice.set("invoiceno", invoiceNo);
        invoice.set("invoicetype", "082");
        invoice.set("invoicestatus", "0");
        invoice.set("invoiceamount", new BigDecimal(amount));
        invoice.set("totalamount", new BigDecimal(amount).multiply(new BigDecimal("1.13")));
        SaveServiceHelper.save(new DynamicObject[]{invoice});
        return invoice;
    }

    /**
     * Links the blue invoice through tbillid to source bill id 42, with isdelete given by the
     * caller.
     */
    private static DynamicObject relation(DynamicObject blue, String isDelete) {
        DynamicObject relation = BusinessDataServiceHelper.newDynamicObject("sim_bill_inv_relation");
        relation.set("tbillid", blue.getPkValue());
        relation.set("sbillid", 42L);
        relation.set("isdelete", isDelete);
        SaveServiceHelper.save(new DynamicObject[]{relation});
        return relation;
    }

    /**
     * Writes one setting under type sim_writeback_config, the type the write-back settings in
     * these tests are read from.
     */
    private static void config(String key, String value) {
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("imc_config");
        config.set("type", "sim_writeback_config");
        config.set("key", key);
        config.set("value", value);
        SaveServiceHelper.save(new DynamicObject[]{config});
    }

    /**
     * Loads through the helper's own writeback_fields selection, so the rows carry the same fields
     * as those the helper works on in production calls.
     */
    private static DynamicObject[] loadBills(DynamicObject bill) {
        return BusinessDataServiceHelper.load("sim_original_bill", AbstractIssueInvoiceWriteBackHelper.writeback_fields,
                new QFilter("id", "=", bill.getPkValue()).toArray());
    }

    private static DynamicObject load(String entity, DynamicObject row) {
        return BusinessDataServiceHelper.loadSingle(entity, new QFilter("id", "=", row.getPkValue()).toArray());
    }
}
