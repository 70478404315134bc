/*
 * Provides a progress dialog whose message is set to "加载中..." when it is built.
 */
package com.brilalix.driver.weight;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中进度框
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setMessage("加载中...");
    }
}
