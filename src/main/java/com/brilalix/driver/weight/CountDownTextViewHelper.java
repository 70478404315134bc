/*
 * Counts down from a whole number of seconds, writing the seconds left plus a suffix into a
 * TextView on each tick and calling an optional listener at the end; build it, set the listener,
 * then call start.
 */
package com.brilalix.driver.weight;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownTextViewHelper {

    private TextView textView;
    private CountDownTimer countDownTimer;
    private OnFinishListener listener;

    public CountDownTextViewHelper(TextView textView, String suffixText, int max, int interval) {

        this.textView = textView;

        // Seconds become milliseconds, so max 60 and interval 1 give a 60000 ms run with a tick
        // every 990 ms.
        countDownTimer = new CountDownTimer(max * 1000, interval*1000 - 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                // 加 15 毫秒,避免计时误差导致显示的秒数少一
                textView.setText((millisUntilFinished + 15) / 1000 + suffixText);
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        countDownTimer.start();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }


    public interface OnFinishListener {
        void finish();
    }

}
