/*
 * Sends events to Firebase Analytics through one lazily built instance. The first getInstance call
 * runs the constructor, which tags the shared FirebaseAnalytics with the device id as user id and
 * the channel as the MKT_CHL user property. Both log methods then copy string pairs into a Bundle
 * and log it under the event id.
 */
package com.torronia.screenlocker.module.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.utils.ChannelUtil;
import com.torronia.screenlocker.utils.ScreenUtils;

import java.util.Map;

public class Analytics {
    /**
     * Static, yet set in the constructor, so it holds a value only once getInstance has run;
     * PGApp.getContext() must be ready by then.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    private Analytics() {

        firebaseAnalytics = FirebaseAnalytics.getInstance(PGApp.getContext());
        firebaseAnalytics.setUserId(ScreenUtils.getDeviceId(PGApp.getContext()));
        firebaseAnalytics.setUserProperty("MKT_CHL", ChannelUtil.getUmengChannel(PGApp.getContext()));

    }

    public static Analytics getInstance() {
        return InstanceHolder.instance;
    }

    public void logEvent(String eventID, String event, String eventType) {

        Bundle bundle = new Bundle();
        // Only one parameter per call: the key is event and the value is eventType.
        bundle.putString(event, eventType);
        firebaseAnalytics.logEvent(eventID, bundle);
    }

    public void logEventWithParams(final String eventID, Map<String, String> info) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        firebaseAnalytics.logEvent(eventID, bundle);
    }

    private static class InstanceHolder {
        private static final Analytics instance = new Analytics();
    }
}
