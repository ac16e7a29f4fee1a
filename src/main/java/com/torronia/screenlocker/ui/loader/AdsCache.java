/*
 * Process-wide cache of loaded ads, keyed by unit id and holding at most three entries per key.
 * Loaders add results on success, and Engine.start reads from it before issuing any network
 * request. Both public operations first drop expired entries for the key and are synchronized on
 * the single instance.
 */
package com.torronia.screenlocker.ui.loader;

import com.torronia.screenlocker.operator.ad.AdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsCache {

    private Map<String, List<AdData>> adsByKey;
    /**
     * Static, and read from AdModule only when the instance is first created, so later changes to
     * the module do not affect it.
     */
    private static long cacheExpiry;

    private AdsCache() {
        adsByKey = new HashMap();
        cacheExpiry = AdManager.getAdModule().getCacheExpiry();
    }

    public static AdsCache getInstance() {
        return Hodler.INSTANCE;
    }

    public synchronized void put(String key, AdData adData) {
        removeExpired(key);
        List<AdData> ads = adsByKey.get(key);
        if (ads != null) {
            // At the cap the oldest entry at the head is dropped: adding D to [A, B, C] leaves [B,
            // C, D].
            if (ads.size() == 3) {
                ads.remove(0);
            }
            ads.add(adData);
        } else {
            ads = new ArrayList<>();
            ads.add(adData);
            adsByKey.put(key, ads);
        }
    }

    public synchronized AdData nextAd(String key) {
        removeExpired(key);
        List<AdData> ads = adsByKey.get(key);
        AdData adData = null;
        if (ads != null && ads.size() > 0) {
            // The head is moved to the tail rather than consumed. With [A, B, C] this returns A
            // and leaves [B, C, A], so cached ads are served in rotation until they expire or are
            // evicted.
            adData = ads.remove(0);
            ads.add(adData);
        }
        return adData;
    }

    private void removeExpired(String key) {
        List<AdData> ads = adsByKey.get(key);
        List<AdData> expiredList = null;
        if (ads != null) {
            expiredList = new ArrayList();
            for (AdData ad : ads) {
                if (isExpired(ad)) {
                    expiredList.add(ad);
                }
            }
            ads.removeAll(expiredList);
        }
    }

    public boolean isExpired(AdData adData) {
        // The comparison is strict: with an expiry of 60000, an entry exactly 60000 ms old is kept
        // and one 60001 ms old is dropped.
        return (System.currentTimeMillis() - adData.getTimestamp()) > cacheExpiry;
    }


    /**
     * The instance is created on the first getInstance call, and the JVM runs class initialisation
     * only once.
     */
    private static class Hodler {
        static AdsCache INSTANCE = new AdsCache();
    }
}
