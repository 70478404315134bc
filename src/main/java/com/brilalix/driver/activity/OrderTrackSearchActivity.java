package com.brilalix.driver.activity;

import android.graphics.Color;
import android.os.Bundle;

import cn.trinea.android.common.util.ToastUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.trace.TraceLocation;
import com.brilalix.driver.R;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.bean.TakeOrdersBean;
import com.brilalix.driver.bean.TraceLocationTimeComparator;
import com.brilalix.driver.database.DBOperationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 行驶轨迹：本机记录的订单轨迹点
 */
public class OrderTrackSearchActivity extends BaseActivity {
    private MapView mv_route_map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_map);
        super.onCreate(savedInstanceState);
        tv_top_center_title.setText("行驶轨迹");

        mv_route_map = findViewById(R.id.mv_route_map);
        mv_route_map.onCreate(savedInstanceState);
        AMap aMap = mv_route_map.getMap();

        TakeOrdersBean toBean = (TakeOrdersBean) getIntent().getSerializableExtra("TakeOrdersBean");
        List<TraceLocation> tlList = DBOperationHelper.getInstance().queryTraceLocationDataWithOrderID(this, toBean.getId());
        if (tlList.size() == 0) {
            ToastUtils.show(this, "暂无轨迹");
            return;
        }
        // The query has no ORDER BY, so the points are put in time order here.
        Collections.sort(tlList, new TraceLocationTimeComparator(1));

        List<LatLng> points = new ArrayList<>();
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (TraceLocation tl : tlList) {
            LatLng latLng = new LatLng(tl.getLatitude(), tl.getLongitude());
            points.add(latLng);
            boundsBuilder.include(latLng);
        }
        aMap.addPolyline(new PolylineOptions().addAll(points).color(Color.BLUE).width(10));
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mv_route_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_route_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv_route_map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mv_route_map.onDestroy();
    }
}
