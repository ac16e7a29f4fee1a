/*
 * Wraps Firebase Analytics behind a lazily created singleton that sets the device id as user id
 * and a channel value as a user property, then logs events whose parameters are all strings.
 */
package com.torronia.screenlocker.operator.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.utils.ScreenUtils;
import com.torronia.screenlocker.utils.AppsUtils;

import java.util.Map;

/**
 * Analytics 管理类
 */
public class AnalyticsManager {

    /**
     * Static, yet assigned only in the private constructor, so it stays null until getInstance()
     * first loads the Instance holder.
     */
    private static FirebaseAnalytics analytics;

    public static AnalyticsManager getInstance() {
        return Instance.instance;
    }

    private AnalyticsManager() {
        analytics = FirebaseAnalytics.getInstance(PGApp.getContext());
        analytics.setUserId(ScreenUtils.getDeviceId(PGApp.getContext()));
        analytics.setUserProperty("MKT_CHL", AppsUtils.getUmengChannel(PGApp.getContext()));
    }

    private static class Instance {
        private static final AnalyticsManager instance = new AnalyticsManager();
    }

    /**
     * 发送事件
     */

    public void logEventWithParam(String eventName, String bundleKey, String bundleValue) {
        Bundle bundle = new Bundle();
        bundle.putString(bundleKey, bundleValue);
        analytics.logEvent(eventName, bundle);
    }


    /**
     * Copies every map entry into the Bundle as a string; an empty map logs the event with no
     * parameters.
     */
    public void logEventWithParams(String eventName, Map<String, String> resouces) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> source : resouces.entrySet()) {
            bundle.putString(source.getKey(), source.getValue());
        }
        analytics.logEvent(eventName, bundle);
    }
}
