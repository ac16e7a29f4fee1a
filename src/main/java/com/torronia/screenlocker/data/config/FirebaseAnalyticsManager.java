/*
 * Sends analytics events to Firebase, each carrying string parameters packed into a Bundle. The
 * Firebase instance is fetched once when the class loads, using the application context from
 * PGApp. The one- and two-argument forms both pass through to the three-argument form.
 */
package com.torronia.screenlocker.data.config;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torronia.screenlocker.PGApp;

import java.util.Map;

public class FirebaseAnalyticsManager {

    private static FirebaseAnalytics mFirebaseAnalytics;

    static {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(PGApp.getContext());
    }

    public static void onEvent(String eventId) {
        onEvent(eventId, "", "");
    }

    public static void onEvent(String eventId, String key) {
        // Without a value, the parameter is logged with the literal text "Null".
        onEvent(eventId, key, "Null");
    }

    /**
     * 记录一个带单个参数的事件
     *
     * @param eventId   事件id
     * @param key       参数名
     * @param eventName 参数值
     */
    public static void onEvent(String eventId, String key, String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString(key, eventName);
        mFirebaseAnalytics.logEvent(eventId, bundle);
    }

    /**
     * Unlike the static overloads, this needs an instance; each map entry becomes one string
     * parameter of the event.
     */
    public void onEvent(String eventId, Map<String, String> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        mFirebaseAnalytics.logEvent(eventId, bundle);
    }
}
