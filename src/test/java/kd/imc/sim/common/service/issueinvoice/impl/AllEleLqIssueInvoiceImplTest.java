/*
 * Drives AllEleLqIssueInvoiceImpl.issue against saved seller, tax-code and tax-rate rows, then
 * reloads the invoice by id to check what was stored. Before each test the store is cleared and
 * refilled with one seller, its 0.06 and 0.13 rates, and three tax codes, one tagged tdyslxdm
 * '11'. invoice() builds an invoice from header values and line arrays of code, rate, amount and
 * tax. Each test then breaks or changes single fields to reach one check at a time. Rejections
 * surface as KDBizException and are matched by message, while other failures come back inside the
 * MsgResponse.
 */
package kd.imc.sim.common.service.issueinvoice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.InMemoryStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import org.junit.Before;
import org.junit.Test;

public class AllEleLqIssueInvoiceImplTest {

    /**
     * Seller tax number used by every built invoice and by the default taxpayer and rate rows.
     */
    private static final String SALER_TAX_NO = "91440101MA00000001";
    private static final String SERVICE_CODE = "3040201010000000000";
    private static final String GOODS_CODE = "1090511030000000000";
    private static final String FARM_CODE = "1010101010000000000";

    /**
     * JUnit creates a new test object for each test, so each test gets its own service instance.
     */
    private final AllEleLqIssueInvoiceImpl service = new AllEleLqIssueInvoiceImpl();

    /**
     * Only the farm code gets tdyslxdm '11', which the purchase-invoice test relies on.
     */
    @Before
    public void storeSellerAndTaxCodes() {
        InMemoryStore.clear();
        storeSeller(SALER_TAX_NO);
        DynamicObject farmCode = taxCode(FARM_CODE);
        farmCode.set("tdyslxdm", "11");
        SaveServiceHelper.save(new DynamicObject[]{taxCode(SERVICE_CODE), taxCode(GOODS_CODE), farmCode});
    }

    @Test
    public void issuesBlueInvoiceWithTwoLines() {
        // The header amount of 1100 matches the two lines, 1000 + 100.
        DynamicObject invoice = blueInvoice("ORDER-1");
        MsgResponse response = service.issue(invoice);

        assertEquals(ErrorType.SUBMITED.getCode(), response.getErrorCode());
        DynamicObject stored = stored(invoice);
        // A fresh number is 20 characters long and is returned unchanged in the response JSON.
        assertEquals(20, stored.getString("invoiceno").length());
        assertNotNull(stored.getDate("issuetime"));
        assertEquals(stored.getString("invoiceno"), JSONObject.parseObject(response.getRespData()).getString("invoiceno"));
    }

    @Test
    public void reIssueReturnsStoredResultOnlyWithAsyncRecord() {
        DynamicObject invoice = blueInvoice("ORDER-2");
        service.issue(invoice);
        String govOrderNo = stored(invoice).getString("govorderno");
        // A second issue of the same invoice should return the stored number and keep govorderno,
        // so a repeat call does not start a new order.
        MsgResponse again = service.issue(invoice);
        assertEquals(stored(invoice).getString("invoiceno"), JSONObject.parseObject(again.getRespData()).getString("invoiceno"));
        assertEquals(govOrderNo, stored(invoice).getString("govorderno"));

        // 已有号码但无异步开票记录：按原号码重新上传
        DynamicObject numbered = blueInvoice("ORDER-2A");
        numbered.set("invoiceno", "26000000000000009999");
        SaveServiceHelper.update(numbered);
        assertEquals(ErrorType.SUBMITED.getCode(), service.issue(numbered).getErrorCode());
        assertEquals("26000000000000009999", stored(numbered).getString("invoiceno"));
        assertNotNull(stored(numbered).getString("govorderno"));
    }

    @Test
    public void rejectsInvoicesThatCannotBeIssued() {
        DynamicObject invoice = blueInvoice("ORDER-3");
        // One field is broken per invoice; ORDER-5 and ORDER-6 are each reused for a second check
        // after a stored tax code or rate changes.
        invoice.set("specialtype", "E99");
        assertRejected(invoice, "暂不支持该特殊行业数电票开具");

        invoice = blueInvoice("ORDER-4");
        // A drawer holding only a space counts as empty.
        invoice.set("drawer", " ");
        assertRejected(invoice, "开票人不能为空");

        invoice = blueInvoice("ORDER-5");
        // Row numbers in messages are 1-based, so item index 1 is reported as row 2.
        invoice.getDynamicObjectCollection("items").get(1).set("goodscode", "9999999999999999999");
        assertRejected(invoice, "第【2】行税收分类编码：【9999999999999999999】不存在");

        // This code exists, but its tyrq is a day in the past, so it fails the validity check
        // instead of the existence check.
        DynamicObject expiredCode = taxCode("3040202000000000000");
        expiredCode.set("tyrq", yesterday());
        SaveServiceHelper.save(new DynamicObject[]{expiredCode});
        invoice.getDynamicObjectCollection("items").get(1).set("goodscode", "3040202000000000000");
        assertRejected(invoice, "第【2】行税收分类编码：【3040202000000000000】不在有效期内");

        invoice = blueInvoice("ORDER-6");
        // 0.09 is not among the seller's saved rates of 0.06 and 0.13; once a 0.09 row with a past
        // yxqz is saved, the message switches to the validity one.
        invoice.getDynamicObjectCollection("items").get(0).set("taxrate", "0.09");
        assertRejected(invoice, "第【1】行税率：【0.09】不可用");

        DynamicObject expiredRate = taxRate("0.09");
        expiredRate.set("yxqz", yesterday());
        SaveServiceHelper.save(new DynamicObject[]{expiredRate});
        assertRejected(invoice, "第【1】行税率：【0.09】不在有效期内");

        // 1%税率不需要可用税率
        invoice.getDynamicObjectCollection("items").get(0).set("taxrate", "0.01");
        assertEquals(ErrorType.SUBMITED.getCode(), service.issue(invoice).getErrorCode());

        invoice = blueInvoice("ORDER-7");
        // A seller tax number with no taxpayer row is rejected with that number in the message.
        invoice.set("salertaxno", "91440101MA99999999");
        assertRejected(invoice, "91440101MA99999999");
    }

    @Test
    public void sandboxSkipsLineChecks() {
        // Setting sxcsbz to '1' under bdm_lqpt lets the 0.09 line pass, so the line rate checks
        // are skipped in that mode.
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("imc_config");
        config.set("type", "bdm_lqpt");
        config.set("key", "sxcsbz");
        config.set("value", "1");
        SaveServiceHelper.save(new DynamicObject[]{config});
        DynamicObject invoice = blueInvoice("ORDER-8");
        invoice.getDynamicObjectCollection("items").get(0).set("taxrate", "0.09");

        assertEquals(ErrorType.SUBMITED.getCode(), service.issue(invoice).getErrorCode());
    }

    @Test
    public void noNumberNothingUploaded() {
        // An empty seller tax number yields a FAIL response rather than an exception, and the
        // stored invoice keeps no number.
        storeSeller("");
        DynamicObject invoice = blueInvoice("ORDER-9");
        invoice.set("salertaxno", "");
        MsgResponse response = service.issue(invoice);

        assertEquals(ErrorType.FAIL.getCode(), response.getErrorCode());
        assertEquals("未获取到发票号码，请稍后再试", response.getErrorMsg());
        assertTrue(stored(invoice).getString("invoiceno") == null);
    }

    @Test
    public void businessFailureSendsNumberBackAndClearsIssueTime() {
        DynamicObject invoice = blueInvoice("ORDER-10");
        // A header of 1200 no longer matches the lines, 1000 + 100 = 1100; the expected answer is
        // code 1001 naming 1100, with issuetime cleared on the object passed in.
        invoice.set("invoiceamount", new BigDecimal("1200"));
        MsgResponse response = service.issue(invoice);

        assertEquals("1001", response.getErrorCode());
        assertTrue(response.getErrorMsg().contains("1100"));
        assertNull(invoice.getDate("issuetime"));
        // The number left on the failed invoice's stored row should be handed to the next invoice
        // issued.
        String sentBack = stored(invoice).getString("invoiceno");
        DynamicObject next = blueInvoice("ORDER-11");
        service.issue(next);
        assertEquals(sentBack, stored(next).getString("invoiceno"));
    }

    @Test
    public void issuesRedInvoiceAgainstStoredBlue() {
        DynamicObject blue = blueInvoice("ORDER-12");
        service.issue(blue);
        // The confirmation bill's number matches the red invoice's infocode below.
        DynamicObject confirm = BusinessDataServiceHelper.newDynamicObject("sim_red_confirm_bill");
        confirm.set("orgid", 1001L);
        confirm.set("number", "44010123121000000001");
        confirm.set("govuuid", "uuid-1");
        SaveServiceHelper.save(new DynamicObject[]{confirm});

        // The red lines mirror the blue ones with negative amounts and taxes, and the header is
        // -1100 to match them.
        DynamicObject red = invoice("ORDER-13", "-1100", new String[]{SERVICE_CODE, "0.06", "-1000", "-60"},
                new String[]{GOODS_CODE, "0.13", "-100", "-13"});
        red.set("infocode", "44010123121000000001");
        red.set("originalinvoicecode", "");
        red.set("originalinvoiceno", stored(blue).getString("invoiceno"));
        SaveServiceHelper.update(red);

        assertEquals(ErrorType.SUBMITED.getCode(), service.issue(red).getErrorCode());
        // The red invoice gets its own number rather than the blue one.
        assertNotEquals(stored(blue).getString("invoiceno"), stored(red).getString("invoiceno"));
        assertNotNull(stored(red).getString("govorderno"));
    }

    @Test
    public void purchaseInvoiceTakesNumberOfTheIssuingCompany() {
        DynamicObject failed = blueInvoice("ORDER-14");
        // An amount of 1 against lines totalling 1100 fails the issue and leaves a number to be
        // reused.
        failed.set("invoiceamount", BigDecimal.ONE);
        service.issue(failed);
        String sentBack = stored(failed).getString("invoiceno");

        // Purchase invoice (specialtype '02') on the farm code at 0.09 with zero tax; a 0.09 rate
        // is saved for the seller before issuing, and the invoice should take the number left by
        // the failed issue.
        DynamicObject purchase = invoice("ORDER-15", "500", new String[]{FARM_CODE, "0.09", "500", "0"});
        purchase.set("specialtype", "02");
        SaveServiceHelper.update(purchase);
        SaveServiceHelper.save(new DynamicObject[]{taxRate("0.09")});
        assertEquals(ErrorType.SUBMITED.getCode(), service.issue(purchase).getErrorCode());
        assertEquals(sentBack, stored(purchase).getString("invoiceno"));

        // 收购发票只能使用农产品税收分类编码
        purchase = invoice("ORDER-16", "1000", new String[]{SERVICE_CODE, "0.06", "1000", "60"});
        purchase.set("specialtype", "02");
        assertRejected(purchase, "只能使用特定要素标签归类为“11（农产品）”");
    }

    @Test
    public void estateSaleCarriesSplitAddress() {
        DynamicObject invoice = blueInvoice("ORDER-17");
        // For E05 the region name should split into province and city, the detail address should
        // pass through, the estate id should be stored as '无' and lqversion as '1'.
        invoice.set("specialtype", "E05");
        DynamicObject region = BusinessDataServiceHelper.newDynamicObject("bd_admindivision");
        region.set("name", "广东省广州市");
        invoice.set("simpleaddress", region);
        invoice.set("detailaddress", "天河区示例路1号");
        invoice.set("estatecode", "粤2026广州市不动产权第0000001号");

        assertEquals(ErrorType.SUBMITED.getCode(), service.issue(invoice).getErrorCode());
        DynamicObject estateSale = stored(invoice).getDynamicObjectCollection("estatesales").get(0);
        assertEquals("广东省", estateSale.getString("saleprincename"));
        assertEquals("广州市", estateSale.getString("salecityname"));
        assertEquals("天河区示例路1号", estateSale.getString("saledetailaddress"));
        assertEquals("无", estateSale.getString("saleestateId"));
        assertEquals("1", stored(invoice).getString("lqversion"));
    }

    /**
     * Passes only when issue throws a KDBizException whose message contains the text; a normal
     * return fails the test, and any other exception propagates.
     */
    private void assertRejected(DynamicObject invoice, String message) {
        try {
            service.issue(invoice);
            fail("issued: " + message);
        } catch (KDBizException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    /**
     * 24 × 3600 × 1000 = 86,400,000 ms, so the result is exactly one day before now.
     */
    private static java.util.Date yesterday() {
        return new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000);
    }

    /**
     * Saves the taxpayer row together with its 0.06 and 0.13 rates under the given tax number.
     */
    private static void storeSeller(String taxNo) {
        DynamicObject taxpayer = BusinessDataServiceHelper.newDynamicObject("bdm_lqpt_taxpayer");
        taxpayer.set("nsrsbh", taxNo);
        taxpayer.set("zgswskfjdm", "14401060000");
        SaveServiceHelper.save(new DynamicObject[]{taxpayer, taxRate(taxNo, "0.06"), taxRate(taxNo, "0.13")});
    }

    private DynamicObject stored(DynamicObject invoice) {
        return BusinessDataServiceHelper.loadSingle("sim_vatinvoice", new QFilter("id", "=", invoice.getPkValue()).toArray());
    }

    private DynamicObject blueInvoice(String orderNo) {
        return invoice(orderNo, "1100", new String[]{SERVICE_CODE, "0.06", "1000", "60"},
                new String[]{GOODS_CODE, "0.13", "100", "13"});
    }

    /**
     * Lines are added before the single save, so the invoice and its items are stored together and
     * reloads return both.
     */
    private DynamicObject invoice(String orderNo, String amount, String[]... lines) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        invoice.set("orgid", 1001L);
        invoice.set("orderno", orderNo);
        invoice.set("invoicetype", "082");
        invoice.set("specialtype", "");
        invoice.set("drawer", "张三");
        invoice.set("salertaxno", SALER_TAX_NO);
        invoice.set("salername", "示例科技有限公司");
        invoice.set("buyername", "示例贸易有限公司");
        invoice.set("buyertaxno", "91440101MA00000002");
        invoice.set("invoiceamount", new BigDecimal(amount));
        for (String[] line : lines) {
            addLine(invoice, line[0], line[1], line[2], line[3]);
        }
        SaveServiceHelper.save(new DynamicObject[]{invoice});
        return invoice;
    }

    /**
     * Quantity is 1 and unit price equals the amount, so num × unitprice = amount on every line.
     */
    private static void addLine(DynamicObject invoice, String code, String rate, String amount, String tax) {
        DynamicObject item = invoice.getDynamicObjectCollection("items").addNew();
        item.set("goodsname", "商品" + code);
        item.set("goodscode", code);
        item.set("num", BigDecimal.ONE);
        item.set("unitprice", new BigDecimal(amount));
        item.set("amount", new BigDecimal(amount));
        item.set("taxrate", rate);
        item.set("tax", new BigDecimal(tax));
        item.set("rowtype", "0");
    }

    /**
     * simplename uses the first four digits of the code, e.g. 3040 for the service code.
     */
    private static DynamicObject taxCode(String number) {
        DynamicObject taxCode = BusinessDataServiceHelper.newDynamicObject("bdm_lqpt_spbm");
        taxCode.set("number", number);
        taxCode.set("simplename", "简称" + number.substring(0, 4));
        taxCode.set("sfhzx", "N");
        return taxCode;
    }

    private static DynamicObject taxRate(String rate) {
        return taxRate(SALER_TAX_NO, rate);
    }

    /**
     * Rate rows belong to a tax number through nsrsbh, and the rate value itself is held in slzsl.
     */
    private static DynamicObject taxRate(String taxNo, String rate) {
        DynamicObject taxRate = BusinessDataServiceHelper.newDynamicObject("bdm_lqpt_sl");
        taxRate.set("nsrsbh", taxNo);
        taxRate.set("slzsl", new BigDecimal(rate));
        taxRate.set("cszt", "0");
        return taxRate;
    }
}
