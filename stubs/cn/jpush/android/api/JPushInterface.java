// A stand-in for JPush's Android client (cn.jpush.android.api, not served by any registry); no push
// service is rebuilt: the alias is only kept here so that it can be seen.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /**
     * The alias last set, or null after deleteAlias (or before any setAlias).
     */
    public static String getAlias() {
        return alias;
    }
}
