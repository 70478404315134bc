package com.brilalix.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.brilalix.driver.app.WXApplication;

/**
 * 等时计时（action ".service.WaitTimeService1"）：运行期间 WXApplication.wait_time1 每秒加 1，
 * 并存入 UserPF 的 DeliverGoodsTime（TakeOrdersDetailActivity3 显示和提交的装货等时）。
 * The count is not reset on start: stopping is the "暂停等时" button, so a restart goes on from
 * the value reached.
 */
public class WaitTimeService1 extends Service {
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread. The count goes up by one per tick, and the saved value
            // always equals the in-memory one.
            WXApplication.wait_time1++;
            WXApplication.UserPF.saveDeliverGoodsTime(WXApplication.wait_time1);
            // The runnable reposts itself, so only removeCallbacks in onDestroy ends the loop.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        WXApplication.wait_time1_is_open = true;
        // The first count comes one full second after start, so a stop within that second adds
        // nothing.
        handler.postDelayed(countRunnable, 1000);
    }

    @Override
    public void onDestroy() {
        // Pending ticks are removed before the flag is cleared, so no tick lands after the flag
        // reads false.
        handler.removeCallbacks(countRunnable);
        WXApplication.wait_time1_is_open = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
