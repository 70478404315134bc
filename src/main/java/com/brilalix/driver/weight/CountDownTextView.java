/*
 * Keeps the parent's countdown and, on each tick, sets the label to the remaining whole seconds
 * followed by "秒后重新获取".
 */
package com.brilalix.driver.weight;

import android.content.Context;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时，与CustomCountDownTextView相同，只是倒计时文字为“N秒后重新获取”
 */
public class CountDownTextView extends CustomCountDownTextView {

    private TextView mCodeTextView;

    @Override
    public void init(Context context, TextView textView) {
        super.init(context, textView);
        mCodeTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        super.onTick(millisUntilFinished);
        // The field stays null until init runs, so a tick before then changes no text.
        if (mCodeTextView != null) {
            // Integer division drops the fraction, e.g. 59800 ms left shows 59.
            mCodeTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }
}
