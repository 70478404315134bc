/*
 * Binds or removes this device's push alias through JPush.
 */
package com.brilalix.driver.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushUtil {

    private static int sequence = 0;

    /**
     * set为true时设置别名（登录），为false时删除别名（退出登录）
     */
    public static void setAlias(Context context, String alias, boolean set) {
        // Each call takes the next sequence number, starting at 1, so every alias request carries
        // its own number.
        sequence++;
        if (set) {
            JPushInterface.setAlias(context, sequence, alias);
        } else {
            JPushInterface.deleteAlias(context, sequence);
        }
    }
}
