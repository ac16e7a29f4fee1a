/*
 * Reads and changes screen brightness and its auto mode through Settings.System, and reports
 * changes to the listener. Each settings write is guarded by GCommons.checkWriteSettingsPermission
 * and is skipped when that check fails. setBrightness pushes the value to the backlight through
 * the power service by reflection, then stores it in the setting. A ContentObserver on the
 * brightness and mode settings forwards changes to onBrightnessChanged once startObserving has
 * registered it, and stopObserving removes it again.
 */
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

public class UtilBrightness extends BaseShortcut {

    private final int defaultMode = 0;

    private BrightObserver brightObserver;
    private PowerManager powerManager;

    public UtilBrightness(Context context) {
        initPowerAndObserver(context);
    }

    /**
     * Returns the manual brightness setting, or -1 when auto mode is on or the setting is absent.
     */
    public int getBrightness(Context context) {
        ContentResolver resolver = context.getContentResolver();

        if (!isAutoBrightness(context)) {
            return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1);
        }

        return -1;
    }

    /**
     * Acts only in manual mode: it sets the live backlight first, then writes the value to the
     * setting, which also fires the registered observer.
     */
    public void setBrightness(final Context context, int brightness) {
        if (!isAutoBrightness(context)) {
            disableAutoBrightness(context);
            setHardwareBrightness(brightness);
            saveBrightness(context, brightness);
        }
    }

    public void saveBrightness(Context context, int brightness) {
        if (GCommons.checkWriteSettingsPermission(context)) {
            ContentResolver resolver1 = context.getContentResolver();
            Settings.System.putInt(resolver1, Settings.System.SCREEN_BRIGHTNESS, brightness);
        }
    }

    /**
     * Reads the power manager's private mService field and calls its setBacklightBrightness(int)
     * by reflection. Any exception, such as a missing field or method, is swallowed, so
     * setBrightness still goes on to write the setting.
     */
    private void setHardwareBrightness(final int val) {
        try {
            final Class<?> clazz = Class.forName(this.powerManager.getClass().getName());
            final Field field = clazz.getDeclaredField("mService");
            final Object powerService;
            field.setAccessible(true);
            powerService = field.get(this.powerManager);

            final Class<?> c = Class.forName(powerService.getClass().getName());
            final Method method = c.getDeclaredMethod("setBacklightBrightness", Integer.TYPE);
            method.setAccessible(true);
            final Object[] params = {val};
            method.invoke(powerService, params);
        } catch (Exception ce) {

        }
    }

    /**
     * new Handler() binds observer callbacks to the calling thread's Looper, so this must run on a
     * thread that has one.
     */
    public void initPowerAndObserver(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        brightObserver = new BrightObserver(new Handler(), context);
    }

    public void startObserving(Context context) {
        if (!registered) {
            brightObserver.register();
            registered = true;
        }
    }

    public void stopObserving(Context context) {
        if (registered) {
            brightObserver.unregister();
            registered = false;
        }
    }

    /**
     * Flips between automatic and manual mode; either write needs the write-settings permission.
     */
    public void toggleAutoBrightness(Context context) {
        if (isAutoBrightness(context)) {
            disableAutoBrightness(context);
        } else {
            enableAutoBrightness(context);
        }
    }

    /**
     * Returns false if the mode setting is missing or unreadable, so such devices count as manual.
     */
    public boolean isAutoBrightness(Context context) {
        int brightMode;
        boolean auto = false;

        try {
            brightMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            auto = brightMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception e) {
        }

        return auto;
    }

    private void enableAutoBrightness(Context context) {
        if (GCommons.checkWriteSettingsPermission(context)) {
            ContentResolver resolver = context.getContentResolver();
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
    }

    private void disableAutoBrightness(Context context) {
        if (GCommons.checkWriteSettingsPermission(context)) {
            ContentResolver resolver = context.getContentResolver();
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

    /**
     * One instance is registered for both the brightness URI and the mode URI, so either change
     * reaches the same callback, and one unregister call removes both.
     */
    private class BrightObserver extends ContentObserver {

        ContentResolver resolver;

        public BrightObserver(Handler handler, Context context) {
            super(handler);
            resolver = context.getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            if (statusListener != null) {
                statusListener.onBrightnessChanged();
            }
        }

        public void register() {
            resolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false,
                    this);
            resolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false,
                    this);
        }

        public void unregister() {
            resolver.unregisterContentObserver(this);
        }
    }
}
