// Stand-in for okhttputils 2.x RequestCall (no registry serves it): runs the request on OkHttp 3, results on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    /** Builds the OkHttp request; may throw IllegalArgumentException for a bad url. */
    public interface RequestFactory {
        Request create();
    }

    private final RequestFactory factory;

    public RequestCall(RequestFactory factory) {
        this.factory = factory;
    }

    /**
     * Enqueues the request. parseNetworkResponse runs on OkHttp's worker thread for a 2xx reply;
     * onResponse gets its result on the main thread. Transport failures, a bad url, a reply that is
     * not 2xx and exceptions thrown by parseNetworkResponse go to onError on the main thread. A call
     * cancelled through cancelTag reports nothing. A null callback just sends the request.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void execute(final Callback callback) {
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        final Request request;
        try {
            request = factory.create();
        } catch (final RuntimeException e) {
            if (callback != null) {
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(null, e);
                    }
                });
            }
            return;
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                if (callback == null || c.isCanceled()) {
                    return;
                }
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(c, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call c, Response response) {
                try {
                    if (callback == null || c.isCanceled()) {
                        return;
                    }
                    final Object result;
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response's code is : " + response.code());
                        }
                        result = callback.parseNetworkResponse(response);
                    } catch (final Exception e) {
                        if (!c.isCanceled()) {
                            delivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(c, e);
                                }
                            });
                        }
                        return;
                    }
                    if (c.isCanceled()) {
                        return;
                    }
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
