/*
 * Stand-in for the host platform's resource manager: no translations are held, so the given text
 * is the text.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
