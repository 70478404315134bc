/*
 * Reads the installed app's versionName from the package manager.
 */
package com.brilalix.driver.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {

    /**
     * 应用版本名（versionName），取不到时返回""
     */
    public static String getVersion(Context context) {
        try {
            // Flags of 0 ask for basic package info only, which already includes versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
