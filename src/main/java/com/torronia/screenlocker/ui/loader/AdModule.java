/*
 * Holds module-wide ad defaults. AdBuilder copies platform, useCache and retryOnFail into each new
 * builder, and AdsCache reads cacheExpiry once, when its single instance is created.
 */
package com.torronia.screenlocker.ui.loader;

import java.util.List;

public class AdModule {

    private boolean retryOnFail;
    private List<Byte> platforms;
    /**
     * Maximum age in milliseconds. AdsCache subtracts an entry's timestamp from the current time
     * and compares the result against this value.
     */
    private long cacheExpiry;
    private byte platform;
    private boolean useCache;

    public AdModule(byte platform, boolean useCache, boolean retryOnFail, long cacheExpiry, List<Byte> platforms) {
        this.platform = platform;
        this.useCache = useCache;
        this.cacheExpiry = cacheExpiry;
        this.platforms = platforms;
        this.retryOnFail = retryOnFail;
    }

    public byte getPlatform() {
        return platform;
    }

    public boolean getUseCache() {
        return useCache;
    }

    public long getCacheExpiry() {
        return cacheExpiry;
    }

    public boolean getRetryOnFail() {
        return retryOnFail;
    }
}
