// Stand-in for AMap track's AddTrackResponse (com.amap.api.track.query.model, not served by any
// registry).
package com.amap.api.track.query.model;

public class AddTrackResponse {

    private final boolean success;
    private final String errorMsg;

    public AddTrackResponse(boolean success, String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
