// Stand-in for AMap track's OnTrackListener (com.amap.api.track.query.model, not served by any
// registry): answers of the terminal, track and distance queries.
package com.amap.api.track.query.model;

public interface OnTrackListener {

    void onQueryTerminalCallback(QueryTerminalResponse response);

    void onCreateTerminalCallback(AddTerminalResponse response);

    void onAddTrackCallback(AddTrackResponse response);

    void onDistanceCallback(DistanceResponse response);
}
