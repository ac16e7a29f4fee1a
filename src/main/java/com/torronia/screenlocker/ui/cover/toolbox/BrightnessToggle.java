package com.torronia.screenlocker.ui.cover.toolbox;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;

import com.torronia.screenlocker.ui.cover.util.GCommons;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stores state, manages, and acts on brightness.
 *
 */
public class BrightnessToggle extends ToolboxFeature {


    // manual brightness mode
    private final int initialMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;

    private PowerManager pm;
    // observer to watch for brightness changes
    private BrightnessObserver observer;

    /**
     * The observer is created here, so construction must run on a thread with a Looper for the
     * Handler.
     */
    public BrightnessToggle(Context c) {
        init(c);
    }

    /**
     * Get the current brightness level.
     *
     * @param context The calling context, for content resolver purposes.
     * @return The brightness level, or -1 when auto brightness is on
     */
    public int getBrightness(Context context) {
         // Stays -1 both when auto brightness is on and when the setting is missing.
         int brightness = -1;
        final ContentResolver cr = context.getContentResolver();

        if (! isAutoBrightness(context))
            brightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1);

        return brightness;
    }

    /**
     * Directly adjust the backlight hardware using reflection.
     *
     * @param level The backlight level.
     */
    private void setBacklightViaService(int level) {
        // Any failure in the reflective call is swallowed, so the backlight may not change; the
        // stored setting is still written afterward.
        try {
            Field mSerField = Class.forName(pm.getClass().getName()).getDeclaredField("mService");
            mSerField.setAccessible(true);
            Object mSer = mSerField.get(pm);
            Method m = Class.forName(mSer.getClass().getName()).
                    getDeclaredMethod("setBacklightBrightness", Integer.TYPE);
            m.setAccessible(true);
            m.invoke(mSer, level);
        }
        catch (Exception e) {
        }
    }

    /**
     * Change the brightness when auto brightness is off: writes the manual mode,
     * adjusts the backlight and stores the value.
     *
     * @param context The calling context
     * @param brightnessValue The brightness level
     */
    public void setBrightness(Context context, int brightnessValue) {
        // Does nothing while auto brightness is on, so the caller must turn auto mode off first.
        // Without WRITE_SETTINGS the permission screen opens instead (as in UtilBrightness).
        if (! isAutoBrightness(context) && GCommons.checkWriteSettingsPermission(context)) {
            disableAutoBrightness(context);
            this.setBacklightViaService(brightnessValue);
            writeBrightnessSetting(context, brightnessValue);
        }
    }

    /**
     * Write the brightness setting to the system.
     *
     * @param context The calling context
     * @param level The brightness level.
     */
    public void writeBrightnessSetting(Context context, int level) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
    }

    public void init(Context context) {
        pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        observer = new BrightnessObserver(new Handler(), context);
    }
    /**
     * enabled tracks whether the observer is currently registered.
     */
    public void startListening(Context context) {
        if (!enabled) {
            observer.registerObserver();
            enabled = true;
        }
    }
    public void stopListening(Context context) {
        if (enabled) {
            observer.unregisterObserver();
            enabled = false;
        }
    }


    public void toggleAutoBrightness(Context context) {
        if (!GCommons.checkWriteSettingsPermission(context)) {
            return;
        }
        if (isAutoBrightness(context)) {
            disableAutoBrightness(context);
        } else {
            enableAutoBrightness(context);
        }
    }

    /**
     * Reports false when the mode setting cannot be read.
     */
    public boolean isAutoBrightness(Context context) {
        boolean automaticBrightness = false;
        try {
            automaticBrightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception e) {
            return false;
        }
        return automaticBrightness;
    }

    private void enableAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System
                .SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    private void disableAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System
                .SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

    }

    private class BrightnessObserver extends ContentObserver {
        ContentResolver resolver;
        public BrightnessObserver(Handler handler, Context context) {
            super(handler);
            resolver = context.getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            // notify the listener of the change
            if (listener != null) {
                listener.onBrightnessChanged();
            }
        }
        /**
         * One observer watches both level and mode, so either change calls onBrightnessChanged.
         */
        public void registerObserver() {
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                    false, this);

            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE),
                    false, this);
        }

        public void unregisterObserver() {
            resolver.unregisterContentObserver(this);
        }

    }
}
