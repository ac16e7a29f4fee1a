/*
 * Fluent builder for RequestCall. The constructor seeds useCache, retryOnFail and platform from
 * the module returned by AdManager.getAdModule(), and each setter overrides one value and returns
 * the builder for chaining. build hands everything to a new RequestCall, so the unit-id map must
 * be set first because RequestCall reads its keys at construction.
 */
package com.torronia.screenlocker.ui.loader;

import com.torronia.screenlocker.operator.ad.AdManager;

import java.util.Map;

public class AdBuilder {

    private IActionListener actionListener;
    private byte platform;
    private Map<Byte, String> unitIds;
    private ImpressionListener impressionListener;
    private boolean retryOnFail;
    private boolean useCache;
    /**
     * Left at -1 unless set, in which case RequestPool files this call under the shared key -1.
     */
    private int requestId = -1;

    public AdBuilder() {
        AdModule adModule = AdManager.getAdModule();
        useCache = adModule.getUseCache();
        retryOnFail = adModule.getRetryOnFail();
        platform = adModule.getPlatform();
    }

    /**
     * Engine passes this value to the loaders as the ad kind: 1 for native, 2 for interstitial.
     */
    public AdBuilder setPlatform(byte platform) {
        this.platform = platform;
        return this;
    }

    public AdBuilder setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * The keys decide which networks are tried (1, 2 or 4); each value is the unit id used for
     * that network.
     */
    public AdBuilder setUnitIds(Map<Byte, String> unitIds) {
        this.unitIds = unitIds;
        return this;
    }

    public AdBuilder setActionListener(IActionListener listener) {
        actionListener = listener;
        return this;
    }

    public AdBuilder setImpressionListener(ImpressionListener listener) {
        impressionListener = listener;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(platform, requestId, unitIds, useCache, retryOnFail, actionListener, impressionListener);
    }
}
