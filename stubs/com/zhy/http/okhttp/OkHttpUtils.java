// Stand-in for okhttputils' OkHttpUtils (com.zhy.http.okhttp, not served by any registry):
// the entry point of the POST form builder.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
