// Stand-in for Firebase Remote Config, which no registry serves: serves the in-app defaults; fetch succeeds with nothing new.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings =
            new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        if (settings != null) {
            this.settings = settings;
        }
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /**
     * Reads a defaults XML resource (defaultsMap / entry / key + value) through the context given
     * to FirebaseApp.initializeApp. Without that context, or if the resource can't be read, the
     * defaults stay as they were.
     */
    public void setDefaults(int resourceId) {
        FirebaseApp app = FirebaseApp.getInstanceOrNull();
        Context context = app != null ? app.getApplicationContext() : null;
        if (context == null) {
            Log.w(TAG, "setDefaults: FirebaseApp not initialized, defaults not loaded");
            return;
        }
        Map<String, String> read;
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(resourceId);
            read = readDefaults(parser);
        } catch (Exception e) {
            Log.w(TAG, "setDefaults: cannot read defaults resource " + resourceId, e);
            return;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(read);
        }
    }

    /** Collects key -> value from the entry elements of a defaults XML document. */
    private static Map<String, String> readDefaults(XmlPullParser parser) throws Exception {
        Map<String, String> read = new HashMap<>();
        String tag = null;
        String key = null;
        String value = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
                if ("entry".equals(tag)) {
                    key = null;
                    value = null;
                }
            } else if (event == XmlPullParser.TEXT) {
                if ("key".equals(tag)) {
                    key = parser.getText().trim();
                } else if ("value".equals(tag)) {
                    value = parser.getText();
                }
            } else if (event == XmlPullParser.END_TAG) {
                if ("entry".equals(parser.getName()) && key != null) {
                    read.put(key, value != null ? value : "");
                }
                tag = null;
            }
            event = parser.next();
        }
        return read;
    }

    /** Completes successfully (on the main thread) without bringing any new values. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new CompletedTask();
    }

    /** Nothing is ever fetched, so there is nothing to activate: always false. */
    public boolean activateFetched() {
        return false;
    }

    /** The default for key, or "" if it has none. */
    public String getString(String key) {
        synchronized (defaults) {
            String value = defaults.get(key);
            return value != null ? value : "";
        }
    }

    /** The default for key read as a long, or 0 if it has none or it isn't a number. */
    public long getLong(String key) {
        String value = getString(key).trim();
        if (value.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** A task that has already succeeded; listeners run on the main Looper. */
    private static final class CompletedTask extends Task<Void> {
        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public Task<Void> addOnCompleteListener(final OnCompleteListener<Void> listener) {
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(CompletedTask.this);
                    }
                });
            }
            return this;
        }
    }
}
