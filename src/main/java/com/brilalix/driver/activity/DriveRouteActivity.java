/*
 * Shows an order's stops on an AMap 2D map. onCreate reads the TakeOrdersBean extra. drawRoute
 * then puts one marker per stop, and drawLine joins the stops with a blue line and fits the camera
 * to them. The MapView needs every activity lifecycle call forwarded to it, which the overrides
 * below do, each after the matching super call.
 */
package com.brilalix.driver.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.brilalix.driver.R;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.bean.TakeOrdersBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 行驶路线：订单的各个地点
 */
public class DriveRouteActivity extends BaseActivity {
    private MapView mv_route_map;
    protected AMap aMap;
    protected TakeOrdersBean toBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_map);
        super.onCreate(savedInstanceState);
        tv_top_center_title.setText("行驶路线");

        mv_route_map = findViewById(R.id.mv_route_map);
        // Must run with the activity's saved state before getMap and before anything is drawn.
        mv_route_map.onCreate(savedInstanceState);
        aMap = mv_route_map.getMap();

        // drawRoute runs right after this, so the extra has to be present for the screen to draw
        // anything.
        toBean = (TakeOrdersBean) getIntent().getSerializableExtra("TakeOrdersBean");
        drawRoute();
    }

    /**
     * 订单的各个地点及其连线
     */
    protected void drawRoute() {
        List<LatLng> points = new ArrayList<>();
        // Stops are drawn in list order, so the line follows afterX exactly; each marker's title
        // is the stop's endindex.
        for (TakeOrdersBean.AfterBean aBean : toBean.getAfterX()) {
            LatLng latLng = new LatLng(aBean.getLat(), aBean.getLng());
            points.add(latLng);
            aMap.addMarker(new MarkerOptions().position(latLng).title(aBean.getEndindex()));
        }
        drawLine(points);
    }

    protected void drawLine(List<LatLng> points) {
        // With no points nothing is drawn and the camera stays where the map starts. For points
        // (30.0,120.0) and (30.2,120.3) the bounds span those two corners, with a padding of 50
        // pixels.
        if (points.size() > 0) {
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            for (LatLng latLng : points) {
                boundsBuilder.include(latLng);
            }
            aMap.addPolyline(new PolylineOptions().addAll(points).color(Color.BLUE).width(10));
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
        }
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
