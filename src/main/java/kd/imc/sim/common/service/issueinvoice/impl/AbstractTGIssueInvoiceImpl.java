/*
 * Base for invoice-issuing channels: each subclass reports through support whether it handles an
 * invoice and implements issue. warpResponseData merges the invoice number, issue time and order
 * numbers into the response JSON. It then updates the stored invoice and records the order's
 * channel and invoice number in sim_async_issue_invoice. The log field is per subclass, since
 * getClass() gives the concrete type.
 */
package kd.imc.sim.common.service.issueinvoice.impl;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.DynamicObjectUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 开票服务基类：各渠道实现 support/issue，开具结果统一由 warpResponseData 返回并记录
 */
public abstract class AbstractTGIssueInvoiceImpl {

    protected final Log log = LogFactory.getLog(getClass());

    /**
     * 是否由本渠道开具该发票
     */
    public abstract boolean support(DynamicObject invoice);

    /**
     * 开具发票
     */
    public abstract MsgResponse issue(DynamicObject invoice);

    /**
     * 把发票号码、开票时间、受理流水号、订单号放入返回数据，保存已入库的发票，
     * 并按订单号记录异步开票结果（重复开具时据此直接返回）
     */
    protected void warpResponseData(DynamicObject invoice, MsgResponse msgResponse, String channel) {
        // Existing response JSON is kept and extended, and a blank body starts an empty object.
        // Keys with the same names as the four added below are overwritten.
        JSONObject data = StringUtils.isBlank(msgResponse.getRespData()) ? new JSONObject()
                : JSONObject.parseObject(msgResponse.getRespData());
        data.put("invoiceno", invoice.getString("invoiceno"));
        data.put("issuetime", DateUtils.format(invoice.getDate("issuetime"), "yyyy-MM-dd HH:mm:ss"));
        data.put("govorderno", invoice.getString("govorderno"));
        data.put("orderno", invoice.getString("orderno"));
        msgResponse.setRespData(data.toJSONString());

        // Only an invoice with a non-zero primary key is updated; otherwise the update is skipped.
        if (DynamicObjectUtil.getDynamicObjectLongValue(invoice.getPkValue()) != 0) {
            SaveServiceHelper.update(invoice);
        }
        DynamicObject asyncIssue = BusinessDataServiceHelper.loadSingle("sim_async_issue_invoice",
                "orderno,channel,invoiceno", new QFilter("orderno", "=", invoice.getString("orderno")).toArray());
        // One record per order number: reused if found, created otherwise. Channel and invoice
        // number are overwritten each time, so the latest call wins.
        if (asyncIssue == null) {
            asyncIssue = BusinessDataServiceHelper.newDynamicObject("sim_async_issue_invoice");
            asyncIssue.set("orderno", invoice.getString("orderno"));
        }
        asyncIssue.set("channel", channel);
        asyncIssue.set("invoiceno", invoice.getString("invoiceno"));
        SaveServiceHelper.save(new DynamicObject[]{asyncIssue});
    }
}
