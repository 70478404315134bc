// Stand-in for AMap track's TrackParam (com.amap.api.track, not served by any registry): which
// service, terminal and (optionally) track the track service runs for.
package com.amap.api.track;

import android.app.Notification;

public class TrackParam {

    private final long serviceId;
    private final long terminalId;
    private long trackId;
    private Notification notification;

    public TrackParam(long serviceId, long terminalId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
    }

    public long getServiceId() {
        return serviceId;
    }

    public long getTerminalId() {
        return terminalId;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    /**
     * Kept only; the stand-in runs no foreground service.
     */
    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
