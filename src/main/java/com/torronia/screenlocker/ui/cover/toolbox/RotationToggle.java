/*
 * Reads and flips the system auto-rotate setting and tells the listener when it changes.
 * toggleRotation writes the new value and sends a change notification on the setting's URI; once
 * startListening has registered RotationObserver for that URI, the observer calls
 * onRotationChanged.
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

/**
 * Simple class to encapsulate state about rotation, since that has to be monitored as well.
 */
public class RotationToggle extends ToolboxFeature {

    private RotationObserver observer;

    public RotationToggle(Context c) {
        init(c);
    }

    /**
     * Returns 1 when auto-rotate is on and 0 when it is off; a missing setting is logged and also
     * reads as 0.
     */
    public int getRotationSetting(Context c) {
        int rotation = 0;
        try {
    		rotation = Settings.System.getInt(
    				c.getContentResolver(),
    				Settings.System.ACCELEROMETER_ROTATION);
    	} catch (Settings.SettingNotFoundException e) {
    		e.printStackTrace();
    	} 
        return rotation;
    }

    private void setRotationSetting(ContentResolver cr, int rotate) {
        Uri uri = Settings.System.getUriFor(
                Settings.System.ACCELEROMETER_ROTATION);

        Settings.System.putInt(cr,
                Settings.System.ACCELEROMETER_ROTATION, rotate);

        // Notifies every observer of the setting's URI, which includes RotationObserver while it
        // is registered.
        cr.notifyChange(uri, null);
    }
    public void init(Context context) {
        observer = new RotationObserver(context, new Handler());
    }
    /**
     * enabled tracks whether the observer is currently registered.
     */
    public void startListening(Context context) {
        // The enabled flag keeps registration and unregistration paired, so the observer is never
        // registered twice.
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


    public void toggleRotation(Context c) {
        // Without WRITE_SETTINGS the permission screen opens instead (as in UtilRotation).
        if (!GCommons.checkWriteSettingsPermission(c)) {
            return;
        }
        // Only a stored 1 turns rotation off; any other value, including the 0 returned for a
        // missing setting, turns it on.
        if (getRotationSetting(c) == 1)
            setRotationSetting(c.getContentResolver(), 0);
        else {
            setRotationSetting(c.getContentResolver(), 1);
        }
    }

    private class RotationObserver extends ContentObserver {

        ContentResolver cr;

        RotationObserver(Context ctxt, Handler h) {
            super(h);
            cr = ctxt.getContentResolver();
        }
        /**
         * Runs on the Handler created in init, which is bound to the looper of the thread that
         * built this toggle.
         */
        @Override
        public void onChange(boolean selfChange) {
            // notify the listener of the change
            if (listener != null) {
                listener.onRotationChanged();
            }
        }
        void registerObserver(){
            // Falls back to the application context's resolver if none was captured at
            // construction.
            if(cr==null){
                cr = PGApp.getContext().getContentResolver();
            }
            try {
                cr.registerContentObserver(Settings.System.getUriFor(Settings.System.
                                ACCELEROMETER_ROTATION),
                        false, this);
            }
            catch(Exception e){

            }
        }

        void unregisterObserver(){
            if(cr==null){
                cr = PGApp.getContext().getContentResolver();
            }
            cr.unregisterContentObserver(this);
        }
    }
}
