// Stand-in for AMap track's AddTerminalResponse (com.amap.api.track.query.model, not served by any
// registry).
package com.amap.api.track.query.model;

/**
 * Success flag, error message and new terminal id of a create.
 */
public class AddTerminalResponse {

    private final boolean success;
    private final String errorMsg;
    private final long tid;

    public AddTerminalResponse(boolean success, String errorMsg, long tid) {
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

    public long getTid() {
        return tid;
    }
}
