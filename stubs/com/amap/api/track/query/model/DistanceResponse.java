// Stand-in for AMap track's DistanceResponse (com.amap.api.track.query.model, not served by any
// registry): the distance in metres.
package com.amap.api.track.query.model;

public class DistanceResponse {

    private final boolean success;
    private final String errorMsg;
    private final double distance;

    public DistanceResponse(boolean success, String errorMsg, double distance) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.distance = distance;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public double getDistance() {
        return distance;
    }
}
