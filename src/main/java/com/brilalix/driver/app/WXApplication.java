/*
 * Holds app-wide state in static fields. onCreate sets the instance, the context and the UserPF
 * store and sets up ImageLoader, so these are ready before any activity runs. poiName is updated
 * by MainActivity on each location fix.
 */
package com.brilalix.driver.app;

import android.app.Application;
import android.content.Context;

import com.brilalix.driver.bean.LngLatPointsBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：应用入口，保存全局状态
 */
public class WXApplication extends Application {

    public static WXApplication INSTANCE;
    public static Context context;
    public static UserPF UserPF;

    /**
     * 当前定位的地点名称
     */
    public static String poiName = "";
    /**
     * 待上传的轨迹点
     */
    public static List<LngLatPointsBean> pointsList = new ArrayList<>();

    /**
     * 装货、卸货等待时长（秒），由等时服务累加
     */
    public static int wait_time1;
    public static int wait_time2;
    public static boolean wait_time1_is_open;
    public static boolean wait_time2_is_open;

    public static boolean havePopActivityOpen;

    public static WXApplication getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        context = this;

        UserPF = new UserPF();
        // MainActivity reads and writes this store on every location fix, so it must exist before
        // any activity starts.
        UserPF.init(this);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
