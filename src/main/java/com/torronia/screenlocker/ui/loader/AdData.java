/*
 * Holds one loaded ad from any network. It carries the network's own ad object, the platform byte
 * of the loader that produced it (1, 2 or 4 in the loaders), and an optional load time. Mobvista
 * native results also carry text fields, image links and the native handler. Only ad, platform and
 * timestamp have getters.
 */
package com.torronia.screenlocker.ui.loader;

import com.mobvista.msdk.out.MvNativeHandler;

public class AdData<T> {

    private T ad;
    private byte platform;
    private String title;
    private String description;
    private String iconUrl;
    private String callToAction;
    private String imageUrl;
    /**
     * Milliseconds from System.currentTimeMillis. AdsCache compares it with the current time to
     * expire entries. An AdData that was never stamped keeps 0.
     */
    private long timestamp;
    private MvNativeHandler nativeHandler;

    public T getAd() {
        return ad;
    }

    public void setAd(T ad) {
        this.ad = ad;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public byte getPlatform() {
        return platform;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setPlatform(byte p) {
        platform = p;
    }


    public void setNativeHandler(MvNativeHandler handler) {
        nativeHandler = handler;
    }

}
