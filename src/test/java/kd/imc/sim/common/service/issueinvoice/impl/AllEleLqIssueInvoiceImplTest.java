package kd.imc.sim.common.service.issueinvoice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.InMemoryStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;
import org.junit.Before;
import org.junit.Test;

public class AllEleLqIssueInvoiceImplTest {

    private static final String SALER_TAX_NO = "91440101MA00000001";
    private static final String SERVICE_CODE = "3040201010000000000";
    private static final String GOODS_CODE = "1090511030000000000";

    private final AllEleLqIssueInvoiceImpl service = new AllEleLqIssueInvoiceImpl();

    @Before
    public void storeSellerAndTaxCodes() {
        InMemoryStore.clear();
        DynamicObject taxpayer = BusinessDataServiceHelper.newDynamicObject("bdm_lqpt_taxpayer");
        taxpayer.set("nsrsbh", SALER_TAX_NO);
        taxpayer.set("zgswskfjdm", "14401060000");
        SaveServiceHelper.save(new DynamicObject[]{taxpayer, taxCode(SERVICE_CODE), taxCode(GOODS_CODE),
                taxRate("0.06"), taxRate("0.13")});
    }

    @Test
    public void issuesBlueInvoiceWithTwoLines() {
        DynamicObject invoice = blueInvoice("ORDER-1");
        MsgResponse response = service.issue(invoice);

        assertEquals(ErrorType.SUBMITED.getCode(), response.getErrorCode());
        DynamicObject stored = stored(invoice);
        assertEquals(20, stored.getString("invoiceno").length());
        assertNotNull(stored.getDate("issuetime"));
        assertEquals(stored.getString("invoiceno"), JSONObject.parseObject(response.getRespData()).getString("invoiceno"));
    }

    private DynamicObject stored(DynamicObject invoice) {
        return BusinessDataServiceHelper.loadSingle("sim_vatinvoice", new QFilter("id", "=", invoice.getPkValue()).toArray());
    }

    private DynamicObject blueInvoice(String orderNo) {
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
        invoice.set("invoiceamount", new BigDecimal("1100"));
        invoice.set("totaltax", new BigDecimal("73"));
        invoice.set("totalamount", new BigDecimal("1173"));
        addLine(invoice, SERVICE_CODE, "0.06", "1000", "60");
        addLine(invoice, GOODS_CODE, "0.13", "100", "13");
        SaveServiceHelper.save(new DynamicObject[]{invoice});
        return invoice;
    }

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

    private static DynamicObject taxCode(String number) {
        DynamicObject taxCode = BusinessDataServiceHelper.newDynamicObject("bdm_lqpt_spbm");
        taxCode.set("number", number);
        taxCode.set("simplename", "简称" + number.substring(0, 4));
        taxCode.set("sfhzx", "N");
        return taxCode;
    }

    private static DynamicObject taxRate(String rate) {
        DynamicObject taxRate = BusinessDataServiceHelper.newDynamicObject("bdm_lqpt_sl");
        taxRate.set("nsrsbh", SALER_TAX_NO);
        taxRate.set("slzsl", new BigDecimal(rate));
        taxRate.set("cszt", "0");
        return taxRate;
    }
}
