/*
 * Reuses DriveRouteActivity's map and lifecycle but replaces drawRoute. The line then follows the
 * order's locally stored trace points instead of its stops, with no markers.
 */
package com.brilalix.driver.activity;

import android.os.Bundle;

import cn.trinea.android.common.util.ToastUtils;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.trace.TraceLocation;
import com.brilalix.driver.bean.TraceLocationTimeComparator;
import com.brilalix.driver.database.DBOperationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 行驶轨迹：本机记录的订单轨迹点
 */
public class OrderTrackSearchActivity extends DriveRouteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate already calls drawRoute and sets its own title, which is then
        // replaced here.
        super.onCreate(savedInstanceState);
        tv_top_center_title.setText("行驶轨迹");
    }

    @Override
    protected void drawRoute() {
        List<TraceLocation> tlList = DBOperationHelper.getInstance().queryTraceLocationDataWithOrderID(this, toBean.getId());
        // With no stored points a toast is shown and the map is left empty.
        if (tlList.size() == 0) {
            ToastUtils.show(this, "暂无轨迹");
            return;
        }
        // The query has no ORDER BY, so the points are put in time order here.
        Collections.sort(tlList, new TraceLocationTimeComparator(1));

        List<LatLng> points = new ArrayList<>();
        for (TraceLocation tl : tlList) {
            points.add(new LatLng(tl.getLatitude(), tl.getLongitude()));
        }
        drawLine(points);
    }
}
