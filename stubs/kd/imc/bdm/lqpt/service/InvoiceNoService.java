/*
 * Stand-in for the remote tax platform's invoice number service: 20-digit numbers (two-digit year
 * of the issue date and a running sequence); a number sent back by a taxpayer is handed out to
 * that taxpayer again first.
 */
package kd.imc.bdm.lqpt.service;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class InvoiceNoService {

    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final Map<String, Deque<String>> SENT_BACK = new ConcurrentHashMap<>();

    /** The next number of the taxpayer, or null without a tax number. */
    public String getInvoiceNo(String taxNo, Date kprq) {
        if (taxNo == null || taxNo.trim().isEmpty()) {
            return null;
        }
        Deque<String> sentBack = SENT_BACK.computeIfAbsent(taxNo, key -> new ArrayDeque<>());
        synchronized (sentBack) {
            if (!sentBack.isEmpty()) {
                return sentBack.poll();
            }
        }
        String year = new SimpleDateFormat("yy").format(kprq == null ? new Date() : kprq);
        return year + String.format("%018d", SEQUENCE.incrementAndGet());
    }

    public void sendBack(String taxNo, String invoiceNo) {
        Deque<String> sentBack = SENT_BACK.computeIfAbsent(taxNo, key -> new ArrayDeque<>());
        synchronized (sentBack) {
            sentBack.add(invoiceNo);
        }
    }
}
