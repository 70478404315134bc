// Stand-in for okhttputils' MD5Util (com.zhy.http.okhttp, not served by any registry):
// the form field app_key, here the MD5 of the text given (the request url).
package com.zhy.http.okhttp.utils;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of key.
     */
    public static String getMD5Key(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
