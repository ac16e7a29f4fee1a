// Stand-in for the okhttputils 2.x Callback (no registry serves it): parse on the worker thread, results on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on OkHttp's worker thread with the raw response; whatever it throws goes to onError. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** Main thread. call is null when the request could not be built. */
    public abstract void onError(Call call, Exception e);

    /** Main thread, with the value parseNetworkResponse returned. */
    public abstract void onResponse(T response);

    /** Main thread; download progress as a fraction 0..1 of total bytes (total is -1 if unknown). */
    public void inProgress(float progress, long total) {
    }
}
