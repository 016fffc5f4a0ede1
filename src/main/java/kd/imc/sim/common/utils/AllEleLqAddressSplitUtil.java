/*
 * Splits a Chinese address into province, city and detail using two regexes, trying the four
 * municipalities first.
 */
package kd.imc.sim.common.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数电地址拆分为省、市、详细地址
 */
public class AllEleLqAddressSplitUtil {

    private static final Pattern MUNICIPALITY = Pattern.compile("^(北京市|天津市|上海市|重庆市)(.*)$");
    private static final Pattern PROVINCE_CITY = Pattern.compile("^(.+?(?:省|自治区|特别行政区))(.+?(?:自治州|地区|盟|市))?(.*)$");

    /**
     * 返回 province、city、detail；直辖市的市与省相同，无法识别时全部作为详细地址
     */
    public static Map<String, String> split(String address) {
        Map<String, String> result = new HashMap<>(4);
        String text = address == null ? "" : address.trim();
        Matcher municipality = MUNICIPALITY.matcher(text);
        Matcher provinceCity = PROVINCE_CITY.matcher(text);
        // A municipality is tried first, so 上海市浦东新区 gives province and city 上海市 and detail 浦东新区.
        if (municipality.matches()) {
            result.put("province", municipality.group(1));
            result.put("city", municipality.group(1));
            result.put("detail", municipality.group(2));
        } else if (provinceCity.matches()) {
            result.put("province", provinceCity.group(1));
            // The city group is optional. 广东省深圳市南山区 gives 广东省, 深圳市 and 南山区. Without a city suffix
            // after the province, the city is empty and the rest becomes the detail.
            result.put("city", provinceCity.group(2) == null ? "" : provinceCity.group(2));
            result.put("detail", provinceCity.group(3));
        } else {
            result.put("province", "");
            result.put("city", "");
            // Null or unmatched input gives an empty province and city and the trimmed text as
            // detail, so all three keys are always present.
            result.put("detail", text);
        }
        return result;
    }
}
