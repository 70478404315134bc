// Stand-in for AMap track's AddTrackRequest (com.amap.api.track.query.model, not served by any
// registry): create a track for a terminal.
package com.amap.api.track.query.model;

public class AddTrackRequest {

    private final long serviceId;
    private final long terminalId;

    public AddTrackRequest(long serviceId, long terminalId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
    }

    public long getServiceId() {
        return serviceId;
    }

    public long getTerminalId() {
        return terminalId;
    }
}
