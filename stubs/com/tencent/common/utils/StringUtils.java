// Replacement for the host's common string utility (outside code).
package com.tencent.common.utils;

public class StringUtils {
    /**
     * True when the text holds a CJK unified ideograph.
     */
    public static boolean haveChineseChar(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }
}
