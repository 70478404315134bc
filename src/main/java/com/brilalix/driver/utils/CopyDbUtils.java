/*
 * Copies the app's database file byte for byte into the app-specific external files directory
 * under the same name, replacing any earlier copy there.
 */
package com.brilalix.driver.utils;

import android.content.Context;

import com.brilalix.driver.database.DBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CopyDbUtils {

    /**
     * 把数据库文件复制到应用的外部文件目录（同名），数据库还不存在时什么都不做
     */
    public static void copyDb(Context context) {
        File dbFile = context.getDatabasePath(DBHelper.DATABASE_NAME);
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the copy is
        // skipped in that case too.
        if (!dbFile.exists() || dir == null) {
            return;
        }
        try {
            FileInputStream in = new FileInputStream(dbFile);
            FileOutputStream out = new FileOutputStream(new File(dir, DBHelper.DATABASE_NAME));
            byte[] buffer = new byte[8192];
            int len;
            // Reads in 8 KB chunks and writes only the len bytes each read filled, stopping at end
            // of file.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            // The exception is only logged, and the caller gets no sign that the copy failed.
            LogUtils.logE("CopyDbUtils", e.getMessage());
        }
    }
}
