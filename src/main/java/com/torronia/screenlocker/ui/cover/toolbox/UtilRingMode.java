/*
 * Cycles the phone's ringer mode through AudioManager and reports ringer changes taken from the
 * system broadcast. startListening registers a receiver for RINGER_MODE_CHANGED on the given
 * context, guarded by the registered flag so repeated calls register it once. stopListening
 * unregisters it from the context it is given.
 */
package com.torronia.screenlocker.ui.cover.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class UtilRingMode extends BaseShortcut {

    public final String ringerModeAction = "android.media.RINGER_MODE_CHANGED";
    private TestChange changeReceiver;
    private IntentFilter filter;
    private AudioManager audioManager;
    private OnToolShortcutStatusChange ringModeListener;

    public UtilRingMode(Context context) {
        initAudioAndFilter(context);
    }

    /**
     * Stores the listener in ringModeListener, not in the inherited statusListener; only the
     * receiver reads it.
     */
    @Override
    public void setStatusChangeListener(OnToolShortcutStatusChange listener) {
        this.ringModeListener = listener;
    }

    public void toggleRingMode(Context context) {
        cycleRingMode();
    }

    /**
     * Falls back to RINGER_MODE_NORMAL when no AudioManager was obtained.
     */
    public int getRingerMode() {
        if (audioManager != null) {
            return audioManager.getRingerMode();
        }

        return AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Order is silent to vibrate, vibrate to normal, normal to silent; for example, from vibrate
     * the next call sets normal. Any other value changes nothing.
     */
    public void cycleRingMode() {
        switch (getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
        }
    }

    public void initAudioAndFilter(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The receiver and filter are built once here and reused by every startListening call.
        changeReceiver = new TestChange();

        filter = new IntentFilter();
        filter.addAction(ringerModeAction);
    }

    public void startListening(Context context) {
        if (!registered) {
            context.registerReceiver(changeReceiver, filter);
            registered = true;
        }
    }

    public void stopListening(Context context) {
        if (registered) {
            context.unregisterReceiver(changeReceiver);
            registered = false;
        }
    }

    private class TestChange extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The mode is read again at delivery time instead of being taken from the intent
            // extras.
            if (ringerModeAction.equals(intent.getAction())) {
                if (ringModeListener != null) {
                    ringModeListener.onRingerModeChanged(getRingerMode());
                }
            }
        }
    }
}
