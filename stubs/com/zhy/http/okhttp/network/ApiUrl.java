// Stand-in for okhttputils' ApiUrl (com.zhy.http.okhttp, not served by any registry):
// maps the endpoint keys AppAction uses to URLs under one base URL.
package com.zhy.http.okhttp.network;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ApiUrl {

    private static final ApiUrl INSTANCE = new ApiUrl();

    private static final Set<String> KEYS = new HashSet<String>(Arrays.asList(
            "parameter_list", "driver_join", "upload_pic", "order_details", "send_code",
            "driver_login", "driver_type", "web_list", "get_money", "edit_workType", "order_list",
            "receipt_order", "order_cancel", "arrival_address", "deliver_goods", "deliver_goods_time",
            "over_order_time", "arrival_destination", "over_order", "over_getorder", "myorder_list",
            "get_in_money", "get_out_money", "apply_return", "edit_bankinfo", "edit_headimg",
            "uploadAdd", "app_update"));

    public static ApiUrl getInstance() {
        return INSTANCE;
    }

    /**
     * Base URL (system property driver.api.base, default http://127.0.0.1:8090/, read on every
     * call) + "api/" + key; null for a key AppAction does not use.
     */
    public String getApi(String key) {
        if (!KEYS.contains(key)) {
            return null;
        }
        String base = System.getProperty("driver.api.base", "http://127.0.0.1:8090/");
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base + "api/" + key;
    }
}
