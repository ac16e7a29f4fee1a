/*
 * Reads and cycles the phone ringer mode through AudioManager and reports mode changes from the
 * system broadcast. startListening registers a receiver for ringer mode changes, and each change
 * reaches the listener stored by setListener together with the mode read at that moment.
 */
package com.torronia.screenlocker.ui.cover.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Class to handle the ringer mode state.
 */
public class RingerModeToggle extends ToolboxFeature {
    private RingerModeReceiver receiver;
    private IntentFilter intentFilter;
    private AudioManager audioManager;
    public final String ringerModeAction =
    		"android.media.RINGER_MODE_CHANGED";
	private ToolboxListener listener2;
    
    public RingerModeToggle(Context c) {
        init(c);
    }

    /**
     * Stores the listener in listener2, not in the inherited field; only the receiver below reads
     * listener2.
     */
    @Override
    public void setListener(ToolboxListener l){
    	listener2 =l;
    }
    
    /**
     * Toggle the ringer mode.
     *
     * @param c The calling context
     */
    public void toggleRingerMode(Context c) {
        cycleRingerMode();
    }

    /**
     * Get the ringer mode.
     *
     * @return The current ringer mode, or normal when there is no audio manager
     */
    public int getRingerMode() {
        if (audioManager != null)
            return audioManager.getRingerMode();
        else
            return AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Cycle through audio modes: Silent, Vibrate, and Loud.
     */
    public void cycleRingerMode() {
    	
        int mode = getRingerMode();
        
        // The order is normal to silent, silent to vibrate and vibrate to normal; any other mode
        // is left unchanged. The change is reported later through the broadcast, not here.
        switch (mode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
            case AudioManager.RINGER_MODE_SILENT:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
        }
    }
  

    /**
     * Builds the receiver and the filter that startListening registers, so it has to run first;
     * the constructor calls it.
     */
    public void init(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        receiver = new RingerModeReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);

    }

    /**
     * enabled tracks whether the receiver is currently registered.
     */
    public void startListening(Context context) {
        // The enabled flag prevents registering twice, and stopListening unregisters only after a
        // registration, since unregisterReceiver throws for a receiver that is not registered.
        if (!enabled) {
            context.registerReceiver(receiver, intentFilter);
            enabled = true;
        }
    }

    public void stopListening(Context context) {
        if (enabled) {
            context.unregisterReceiver(receiver);
            enabled = false;
        }
    }


    private class RingerModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Passes the mode read when the broadcast arrives, not a value taken from the intent.
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
                if (listener2 != null)
                    listener2.onRingerModeChanged(getRingerMode());
            }
        }
    }
}
