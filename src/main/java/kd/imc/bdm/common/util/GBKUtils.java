/*
 * Cuts strings to a GBK byte limit by adding up each character's encoded length.
 */
package kd.imc.bdm.common.util;

import java.nio.charset.Charset;

/**
 * GBK 字节长度处理
 */
public class GBKUtils {

    private static final Charset GBK = Charset.forName("GBK");

    /**
     * 按 GBK 字节数截取字符串，不截断半个字符
     */
    public static String cutGBKString(String text, int maxBytes) {
        if (text == null) {
            return null;
        }
        // For example, "ab示例" with a limit of 4 counts 1, 2, then 4 and stops when 例 reaches 6,
        // giving "ab示". A limit of 0 gives an empty string for any non-empty text.
        int bytes = 0;
        for (int i = 0; i < text.length(); i++) {
            bytes += String.valueOf(text.charAt(i)).getBytes(GBK).length;
            if (bytes > maxBytes) {
                return text.substring(0, i);
            }
        }
        return text;
    }
}
