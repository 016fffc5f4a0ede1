/*
 * Splits a trailing phone number or bank account off a combined string with anchored regular
 * expressions. The prefix group is lazy, so the trailing group takes as much of the end as the
 * pattern allows.
 */
package kd.imc.bdm.common.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 地址电话、开户行账号拆分
 */
public class AddressSplitHelper {

    /**
     * The phone is an optional 3–4 digit area code with a dash, then 7–8 digits and an optional
     * dash extension of 1–6 digits, or an 11-digit number starting with 1. For example,
     * "广州市天河区示例路1号 020-12345678" splits into the address part and "020-12345678".
     */
    private static final Pattern ADDRESS_TEL = Pattern.compile("^(.*?)\\s*((?:\\d{3,4}-)?\\d{7,8}(?:-\\d{1,6})?|1\\d{10})$");
    /**
     * An account is 8–30 trailing digits; "示例银行天河支行 6222000011112222" gives the bank name and the
     * 16-digit account.
     */
    private static final Pattern BANK_ACCOUNT = Pattern.compile("^(.*?)\\s*(\\d{8,30})$");

    /**
     * 末尾是电话号码时拆为地址与电话，否则电话为空
     */
    public static Pair<String, String> splitAddressAndTel(String addressAndTel) {
        return split(ADDRESS_TEL, addressAndTel);
    }

    /**
     * 末尾是银行账号时拆为开户行与账号，否则账号为空
     */
    public static Pair<String, String> splitBankAndName(String bankAndAccount) {
        return split(BANK_ACCOUNT, bankAndAccount);
    }

    /**
     * Blank input, including null, comes back as given with an empty second part. A match uses the
     * trimmed text, while a failed match returns the original, untrimmed text.
     */
    private static Pair<String, String> split(Pattern pattern, String text) {
        if (StringUtils.isBlank(text)) {
            return Pair.of(text, "");
        }
        Matcher matcher = pattern.matcher(text.trim());
        return matcher.matches() ? Pair.of(matcher.group(1), matcher.group(2)) : Pair.of(text, "");
    }
}
