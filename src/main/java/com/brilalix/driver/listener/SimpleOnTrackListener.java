/*
 * Gives each of the four AMap track-query callbacks (terminal query, terminal creation, track
 * addition and distance) an empty body. A subclass overrides only the responses it waits for, and
 * the other responses arrive and are dropped.
 */
package com.brilalix.driver.listener;

import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalResponse;

/**
 * 轨迹查询监听的空实现，子类只重写需要的回调
 */
public class SimpleOnTrackListener implements OnTrackListener {

    @Override
    public void onQueryTerminalCallback(QueryTerminalResponse response) {

    }

    @Override
    public void onCreateTerminalCallback(AddTerminalResponse response) {

    }

    @Override
    public void onAddTrackCallback(AddTrackResponse response) {

    }

    @Override
    public void onDistanceCallback(DistanceResponse response) {

    }
}
