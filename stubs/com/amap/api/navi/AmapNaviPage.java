// Stand-in for AMap's navigation page (com.amap.api.navi, a host program that is not rebuilt): it
// draws nothing and only keeps the last route asked for and its callback, so that they can be seen.
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    private static AmapNaviParams lastParams;
    private static INaviInfoCallback lastCallback;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        lastParams = params;
        lastCallback = callback;
    }

    /**
     * The params of the last showRouteActivity, or null before any.
     */
    public static AmapNaviParams getLastParams() {
        return lastParams;
    }

    public static INaviInfoCallback getLastCallback() {
        return lastCallback;
    }
}
