// Stand-in for AMap track's OnTrackLifecycleListener (com.amap.api.track, not served by any
// registry): results of starting/stopping the track service and the location gathering.
package com.amap.api.track;

public interface OnTrackLifecycleListener {

    void onBindServiceCallback(int status, String msg);

    void onStartTrackCallback(int status, String msg);

    void onStopTrackCallback(int status, String msg);

    void onStartGatherCallback(int status, String msg);

    void onStopGatherCallback(int status, String msg);
}
