/*
 * Writes an error-level log line under the given tag through android.util.Log.
 */
package com.brilalix.driver.utils;

import android.util.Log;

public class LogUtils {

    /**
     * msg为null时打印"null"（Log.e不接受null）
     */
    public static void logE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
