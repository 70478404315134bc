/*
 * A countdown bound to one TextView: while running it disables clicks and shows the remaining
 * seconds in black with a fixed suffix, and on finish it restores the text and color captured by
 * init, sets a fixed background and re-enables clicks. init must run before start, since both
 * callbacks do nothing while the context or view is null.
 */
package com.brilalix.driver.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.brilalix.driver.R;

/**
 * 秒表倒计时类,结束后恢复TextView的初始文字和颜色
 */
public class CustomCountDownTextView extends CountDownTimer{

    /**
     * The default run is 60 seconds with one tick per second.
     */
    public static final int TIME_COUNT_FUTURE = 60 * 1000;
    public static final int TIME_COUNT_INTERVAL = 1000;
    private String  custom_str = "秒后抢单";
    private TextView mTextView;
    private String mOriginalText;
    private int mOriginalTextColor;
    private Drawable mOriginalBackground;
    private Drawable mTickBackground;
    private Context mContext;

    /**
     * 如果不初始化textview信息,则恢复初样时,无法记住原始状态
     */
    public CustomCountDownTextView() {
        this(TIME_COUNT_FUTURE, TIME_COUNT_INTERVAL);

    }

    //倒计时总时长和间隔都可以自定义
    public CustomCountDownTextView(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

    }

    public void init(Context context, TextView textView) {
        mContext = context;
        mTextView = textView;
        // Text and color are captured here, so onFinish restores the state the view had when init
        // was called, not when start was.
        mOriginalText = mTextView.getText().toString();
        mOriginalTextColor = mTextView.getCurrentTextColor();
    }

    public void setTickDrawable(Drawable tickDrawable) {
        mTickBackground = tickDrawable;
    }

    @Override
    public void onFinish() {

        if (mContext != null && mTextView != null) {

            mTextView.setText(mOriginalText);
            mTextView.setTextColor(mOriginalTextColor);
            mTextView.setBackgroundResource(R.drawable.btn_circle_white_line_orange);
            mTextView.setClickable(true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {

        if (mContext != null && mTextView != null) {

            mTextView.setClickable(false);
            mTextView.setTextColor(mContext.getResources().getColor(android.R.color.black));
            // Integer division drops the fraction, so 59400 ms left shows as 59 followed by the
            // suffix.
            mTextView.setText(millisUntilFinished / 1000 +custom_str );
        }
    }

}
