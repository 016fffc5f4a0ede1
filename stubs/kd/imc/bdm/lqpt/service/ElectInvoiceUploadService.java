/*
 * Stand-in for the remote tax platform's invoice upload service. It checks the request (required
 * fields, a red invoice's blue number and confirmation, lines' je summing to hjje, a first upload
 * not repeating an accepted number) and answers a business failure naming the fault, else accepts
 * the invoice with a new acceptance serial.
 */
package kd.imc.bdm.lqpt.service;

import java.math.BigDecimal;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadItem;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.ElectInvoiceUploadRequest;
import kd.imc.bdm.lqpt.model.response.LqptResponse;
import kd.imc.bdm.lqpt.model.response.base.electinvoiceupload.ElectInvoiceUploadResponse;

public class ElectInvoiceUploadService {

    private static final String BUSINESS_FAIL_CODE = "1001";
    private static final Set<String> ACCEPTED = ConcurrentHashMap.newKeySet();

    public LqptResponse uploadInvoiceData(ElectInvoiceUploadRequest request, boolean firstUpload) {
        String fault = check(request, firstUpload);
        if (fault != null) {
            return new LqptResponse(BUSINESS_FAIL_CODE, fault, true, null);
        }
        ACCEPTED.add(request.getFphm());
        ElectInvoiceUploadResponse response = new ElectInvoiceUploadResponse();
        response.setSllsh(UUID.randomUUID().toString().replace("-", ""));
        return new LqptResponse(LqptResponse.SUCCESS_CODE, "", false, response);
    }

    private static String check(ElectInvoiceUploadRequest request, boolean firstUpload) {
        String[][] required = {{request.getFphm(), "fphm"}, {request.getFppz(), "fppz"},
                {request.getXsfnsrsbh(), "xsfnsrsbh"}, {request.getXsfmc(), "xsfmc"}, {request.getGmfmc(), "gmfmc"}};
        for (String[] field : required) {
            if (isBlank(field[0])) {
                return "缺少必填项" + field[1];
            }
        }
        if (request.getKprq() == null || request.getHjje() == null
                || request.getFpmxList() == null || request.getFpmxList().isEmpty()) {
            return "缺少必填项kprq、hjje或fpmxList";
        }
        if (request.getHjje().signum() < 0 && (isBlank(request.getDylzfphm()) || isBlank(request.getHzqrduuid()))) {
            return "红字发票缺少对应蓝字发票号码或红字确认单";
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (ElectInvoiceUploadItem item : request.getFpmxList()) {
            sum = sum.add(item.getJe() == null ? BigDecimal.ZERO : item.getJe());
        }
        if (sum.compareTo(request.getHjje()) != 0) {
            return String.format("明细金额合计%s与合计金额%s不一致", sum.toPlainString(), request.getHjje().toPlainString());
        }
        if (firstUpload && ACCEPTED.contains(request.getFphm())) {
            return String.format("发票号码%s已上传", request.getFphm());
        }
        return null;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
