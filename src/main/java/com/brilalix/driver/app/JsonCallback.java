/*
 * Turns each HTTP response body into a BaseJsonEntity holding code, message and obj as strings,
 * which subclasses receive in onResponse.
 */
package com.brilalix.driver.app;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.entity.BaseJsonEntity;

import okhttp3.Response;

/**
 * 描述：接口回调，把服务器返回的 {"code":..,"message":..,"obj":..} 解析成 BaseJsonEntity
 */
public abstract class JsonCallback extends Callback<BaseJsonEntity> {

    /**
     * obj 为对象或数组时保存其 JSON 文本，为字符串时保存字符串本身。
     */
    @Override
    public BaseJsonEntity parseNetworkResponse(Response response, int id) throws Exception {
        // The body is read once as a whole string; a key missing from the JSON leaves that field
        // null.
        JSONObject json = JSON.parseObject(response.body().string());
        BaseJsonEntity entity = new BaseJsonEntity();
        entity.setCode(json.getString("code"));
        entity.setMessage(json.getString("message"));
        entity.setObj(json.getString("obj"));
        return entity;
    }
}
