// Stand-in for okhttputils' BaseJsonEntity (com.zhy.http.okhttp, not served by any registry):
// the server's answer {"code":..,"message":..,"obj":..}; obj is kept as text (JSON text when it is
// an object or array).
package com.zhy.http.okhttp.entity;

public class BaseJsonEntity {

    private String code;
    private String message;
    private String obj;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "BaseJsonEntity{code='" + code + "', message='" + message + "', obj=" + obj + "}";
    }
}
