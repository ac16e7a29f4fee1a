/*
 * Reads and toggles the auto-rotate setting ACCELEROMETER_ROTATION, where 1 means on and 0 means
 * off, and reports changes to it. Toggling is guarded by GCommons.checkWriteSettingsPermission,
 * writes the flipped value, then notifies the setting's URI. RotationObserver, registered through
 * startObserving, forwards each change to onRotationChanged.
 */
package com.torronia.screenlocker.ui.cover.toolbox;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.ui.cover.util.GCommons;

public class UtilRotation extends BaseShortcut {

    private RotationObserver rotationObserver;

    public UtilRotation(Context context) {
        initObserver(context);
    }

    /**
     * Returns 0, the same as rotation locked, when the setting does not exist.
     */
    public int getAutoRotation(Context context) {
        int isRotation = 0;
        try {
            isRotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isRotation;
    }

    /**
     * The explicit notifyChange on the setting URI, passing a null observer, alerts every
     * registered observer of that URI, RotationObserver included.
     */
    public void setAutoRotation(ContentResolver resolver, int isRotation) {
        Uri rotation = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, isRotation);
        resolver.notifyChange(rotation, null);
    }

    public void initObserver(Context context) {
        // The Handler binds onChange delivery to the calling thread's Looper.
        rotationObserver = new RotationObserver(context, new Handler());
    }

    public void startObserving(Context context) {
        if (!registered) {
            rotationObserver.register();
            registered = true;
        }
    }

    public void stopObserving(Context context) {
        if (registered) {
            rotationObserver.unregister();
            registered = false;
        }
    }

    /**
     * Any value other than 1 counts as off, so 0 becomes 1 and 1 becomes 0. Nothing happens
     * without the permission.
     */
    public void toggleAutoRotation(Context context) {
        if (GCommons.checkWriteSettingsPermission(context)) {
            if (getAutoRotation(context) == 1) {
                setAutoRotation(context.getContentResolver(), 0);
            } else {
                setAutoRotation(context.getContentResolver(), 1);
            }
        }
    }

    private class RotationObserver extends ContentObserver {

        ContentResolver resolver;

        RotationObserver(Context context, Handler handler) {
            super(handler);

            resolver = context.getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            if (statusListener != null) {
                statusListener.onRotationChanged();
            }
        }

        /**
         * A registration exception is caught and ignored, so startObserving returns normally
         * either way.
         */
        void register() {
            if (resolver == null)
                resolver = PGApp.getContext().getContentResolver();
            try {
                resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
            } catch (Exception e) {

            }
        }

        void unregister() {
            if (resolver == null)
                resolver = PGApp.getContext().getContentResolver();
            resolver.unregisterContentObserver(this);
        }
    }
}
