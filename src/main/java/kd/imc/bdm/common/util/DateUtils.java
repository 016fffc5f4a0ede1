/*
 * Date helpers that return null for null or empty input. Each format and parse builds its own
 * SimpleDateFormat, so calls share no formatter state.
 */
package kd.imc.bdm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，空值返回空
 */
public class DateUtils {

    public static final String YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * 截取到当天零点
     */
    public static Date trunc(Date date) {
        if (date == null) {
            return null;
        }
        // Uses the default time zone, so the result is that zone's midnight of the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static String format(Date date, String pattern) {
        // Returns null for a null date instead of throwing.
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static String format(Date date) {
        return format(date, YYYY_MM_DD);
    }

    public static Date stringToDate(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // parse reads from the start and ignores trailing characters, so text with a time
            // after the day still parses to that day.
            return new SimpleDateFormat(YYYY_MM_DD).parse(text);
        } catch (ParseException e) {
            // Unparsable text becomes an IllegalArgumentException whose message is the text, with
            // the parse error as its cause.
            throw new IllegalArgumentException(text, e);
        }
    }
}
