// Stand-in for AMap track's QueryTerminalResponse (com.amap.api.track.query.model, not served by any
// registry).
package com.amap.api.track.query.model;

public class QueryTerminalResponse {

    private final boolean success;
    private final String errorMsg;
    private final long tid;

    /**
     * tid 0 means no such terminal.
     */
    public QueryTerminalResponse(boolean success, String errorMsg, long tid) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.tid = tid;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isTerminalExist() {
        return tid > 0;
    }

    public long getTid() {
        return tid;
    }
}
