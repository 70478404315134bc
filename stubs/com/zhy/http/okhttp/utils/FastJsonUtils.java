// Stand-in for okhttputils' FastJsonUtils (com.zhy.http.okhttp, not served by any registry):
// small readers of JSON text on top of fastjson.
package com.zhy.http.okhttp.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Null and empty input: getStr gives null, getJsonInt 0, getJsonMap an empty map, getObjectsList an
 * empty list, parseObject null. Nested objects and arrays come back as JSON text.
 */
public class FastJsonUtils {

    /**
     * The value under key as text (JSON text for an object or array). null when json is null,
     * empty, not a JSON object, or has no such key.
     */
    public static String getStr(Object json, String key) {
        JSONObject object = toObject(json);
        if (object == null) {
            return null;
        }
        return text(object.get(key));
    }

    /**
     * The value under key as an int; 0 when it is missing or json is null or empty.
     */
    public static int getJsonInt(String json, String key) {
        JSONObject object = toObject(json);
        return object == null ? 0 : object.getIntValue(key);
    }

    /**
     * The members of a JSON object; nested objects and arrays as JSON text.
     */
    public static Map<String, Object> getJsonMap(String json) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        JSONObject object = toObject(json);
        if (object != null) {
            for (Map.Entry<String, Object> e : object.entrySet()) {
                Object v = e.getValue();
                map.put(e.getKey(), v instanceof JSONObject || v instanceof JSONArray ? text(v) : v);
            }
        }
        return map;
    }

    /**
     * A new ArrayList (mutable, Serializable); empty for null, empty or "null" input.
     */
    public static <T> List<T> getObjectsList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<T>();
        if (json != null && json.trim().length() > 0) {
            List<T> parsed = JSON.parseArray(json, clazz);
            if (parsed != null) {
                list.addAll(parsed);
            }
        }
        return list;
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    private static JSONObject toObject(Object json) {
        if (json instanceof JSONObject) {
            return (JSONObject) json;
        }
        if (json == null) {
            return null;
        }
        Object parsed;
        if (json instanceof String) {
            if (((String) json).trim().length() == 0) {
                return null;
            }
            try {
                parsed = JSON.parse((String) json);
            } catch (JSONException e) {
                return null; // plain text, not JSON
            }
        } else {
            parsed = JSON.toJSON(json);
        }
        return parsed instanceof JSONObject ? (JSONObject) parsed : null;
    }

    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return JSON.toJSONString(value);
        }
        return String.valueOf(value);
    }
}
