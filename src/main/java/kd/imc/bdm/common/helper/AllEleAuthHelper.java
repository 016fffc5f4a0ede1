/*
 * Only the exact string "1" counts as true; null, "0" or " 1" give false.
 */
package kd.imc.bdm.common.helper;

/**
 * 数电授权相关判断
 */
public class AllEleAuthHelper {

    /**
     * 是否电子纸票（iselepaper 为 "1"）
     */
    public static boolean isElePaper(String isElePaper) {
        return "1".equals(isElePaper);
    }
}
