// Stand-in for AMap track's AddTerminalRequest (com.amap.api.track.query.model, not served by any
// registry): create a terminal with this name in the service.
package com.amap.api.track.query.model;

public class AddTerminalRequest {

    private final String terminalName;
    private final long serviceId;

    public AddTerminalRequest(String terminalName, long serviceId) {
        this.terminalName = terminalName;
        this.serviceId = serviceId;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public long getServiceId() {
        return serviceId;
    }
}
