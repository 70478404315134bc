// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp, not served by any registry):
// runs one built request on the shared OkHttpClient and reports to the Callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Enqueues the request. parseNetworkResponse runs on the okhttp thread; onResponse or onError,
     * each followed by onAfter, run on the main thread. A non-2xx status is an error.
     */
    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // A null callback throws here, unlike okhttputils, which falls back to a default callback
        // that does nothing.
        callback.onBefore(request, id);
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(main, call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(main, call, new IOException("HTTP " + response.code() + " " + request.url()), callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    sendError(main, call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendError(Handler main, final Call call, final Exception e, final Callback<?> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }
}
