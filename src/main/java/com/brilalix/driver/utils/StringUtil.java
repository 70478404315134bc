/*
 * Masks the middle of a string with asterisks.
 */
package com.brilalix.driver.utils;

public class StringUtil {

    /**
     * 保留前keepStart位和后keepEnd位，中间每位换成*；
     * 长度不超过keepStart+keepEnd（或为null）时原样返回
     */
    public static String conversionMiddleStar(String s, int keepStart, int keepEnd) {
        if (s == null || s.length() <= keepStart + keepEnd) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, keepStart));
        // One star replaces each hidden character, so the length is kept, e.g. "13812345678" with
        // keepStart 3 and keepEnd 4 becomes "138****5678".
        for (int i = keepStart; i < s.length() - keepEnd; i++) {
            sb.append('*');
        }
        sb.append(s.substring(s.length() - keepEnd));
        return sb.toString();
    }
}
