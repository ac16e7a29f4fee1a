/*
 * Holds the settings and listeners of one ad request and links the caller to the Engine. The
 * constructor copies the unit-id map's keys into pendingPlatforms, which Engine consumes one entry
 * per attempt, so the map's iteration order decides which network is tried first. enqueue records
 * the context and the caller's callback and registers the call in RequestPool, which runs execute
 * immediately on the same thread. execute wraps the caller's callback so that success, failure or
 * cancel each remove the call from the pool before being passed on.
 */
package com.torronia.screenlocker.ui.loader;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestCall {

    private IActionListener actionListener;
    private ImpressionListener impressionListener;
    private List<Byte> pendingPlatforms = new ArrayList<>();
    private boolean retryOnFail;
    private boolean useCache;
    private Map<Byte, String> unitIds;
    private int requestId = -1;
    private byte platform;
    private Context context;
    private ICallBack callBack;
    private boolean cancelled;

    /**
     * unitIds must not be null, because collectPlatforms iterates its key set.
     */
    public RequestCall(byte platform, int requestId, Map<Byte, String> unitIds,
                       boolean useCache, boolean retryOnFail, IActionListener listener, ImpressionListener impressionListener) {
        this.platform = platform;
        this.requestId = requestId;
        this.unitIds = unitIds;
        this.retryOnFail = retryOnFail;
        this.useCache = useCache;
        this.actionListener = listener;
        this.impressionListener = impressionListener;
        collectPlatforms(unitIds);
    }

    //取出广告类型
    private void collectPlatforms(Map<Byte, String> unitIds) {
        for (byte paltform : unitIds.keySet()) {
            pendingPlatforms.add(paltform);
        }
    }

    public byte getPlatform() {
        return platform;
    }

    public int getRequestId() {
        return requestId;
    }

    public Map<Byte, String> getUnitIds() {
        return unitIds;
    }

    /**
     * Returns the live list, not a copy; Engine removes entries from it as attempts are made.
     */
    public List<Byte> getPendingPlatforms() {
        return pendingPlatforms;
    }

    public boolean getRetryOnFail() {
        return retryOnFail;
    }

    public boolean getUseCache() {
        return useCache;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public IActionListener getActionListener() {
        return actionListener;
    }

    public ImpressionListener getImpressionListener() {
        return impressionListener;
    }

    /**
     * 接收
     *
     * @param context
     * @param callBack
     */
    public void enqueue(Context context, ICallBack callBack) {
        // Both fields must be set before RequestPool.enqueue, because the pool calls execute
        // synchronously and execute reads them.
        this.context = context;
        this.callBack = callBack;
        RequestPool.enqueue(this);
        Log.i("ZST_AD", "call..");
    }

    /**
     * 开始请求
     */
    protected void execute() {
        Log.i("ZST_AD", "execute..");
        new Engine(this, new ICallBack() {

            @Override
            public void onStart(byte platform) {
                // Starting does not remove the call from the pool; it stays registered until a
                // result or cancel arrives.
                callBack.onStart(platform);
            }

            @Override
            public void onSuccess(AdData adData) {
                // The call leaves the pool before the caller hears the result, so a new request
                // with the same id enqueued from inside the callback is not removed by this call.
                RequestPool.dequeue(RequestCall.this);
                callBack.onSuccess(adData);
            }

            @Override
            public void onFail(byte errorType, String errorMsg, int errorCode) {
                // With retryOnFail set, this runs once per failed platform. Repeated dequeues are
                // harmless because removing an absent id does nothing.
                RequestPool.dequeue(RequestCall.this);
                callBack.onFail(errorType, errorMsg, errorCode);
            }

            @Override
            public void onCancel(boolean isCancel) {
                Log.i("lvv",isCancel+">>>rCall");
                RequestPool.dequeue(RequestCall.this);
                callBack.onCancel(isCancel);
            }
        }).start(context);
    }
}
