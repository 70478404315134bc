// Stand-in for AMap track's QueryTerminalRequest (com.amap.api.track.query.model, not served by any
// registry): look up a terminal by service id and name.
package com.amap.api.track.query.model;

public class QueryTerminalRequest {

    private final long serviceId;
    private final String terminalName;

    public QueryTerminalRequest(long serviceId, String terminalName) {
        this.serviceId = serviceId;
        this.terminalName = terminalName;
    }

    public long getServiceId() {
        return serviceId;
    }

    public String getTerminalName() {
        return terminalName;
    }
}
