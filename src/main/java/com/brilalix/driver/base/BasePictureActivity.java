/*
 * Binds the picture-handling base activity to WXApplication and roots camera file paths at the
 * device's external storage directory.
 */
package com.brilalix.driver.base;

import android.os.Environment;

import com.brilalix.driver.app.WXApplication;

/**
 * 描述：处理拍照的activity
 */
public class BasePictureActivity extends PictureHandlerActivity<WXApplication> {

    @Override
    protected String getCameraAbsolutePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
