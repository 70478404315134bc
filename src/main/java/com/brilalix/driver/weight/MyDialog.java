/*
 * Builds a dialog from dialog_my showing the given message, and exposes its two button views as
 * public fields.
 */
package com.brilalix.driver.weight;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brilalix.driver.R;

/**
 * 确认对话框：一条提示文字加"确定"/"取消"两个按钮，按钮的点击由调用者设置
 */
public class MyDialog extends Dialog {

    /**
     * No click listener is set here, so tapping either button does nothing until the caller
     * attaches one.
     */
    public TextView positive;
    public TextView negative;

    public MyDialog(Context context, String message) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_my);
        TextView tv_dialog_message = (TextView) findViewById(R.id.tv_dialog_message);
        tv_dialog_message.setText(message);
        positive = (TextView) findViewById(R.id.tv_dialog_positive);
        negative = (TextView) findViewById(R.id.tv_dialog_negative);
    }
}
