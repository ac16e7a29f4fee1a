package com.torronia.screenlocker.ui.cover.toolbox;

/**
 * Listener class to notify changes in toggle button states
 */
public interface ToolboxListener {
    /**
     * Called when the wifi state broadcast arrives.
     */
    public void onWifiStateChanged();
    public void onWifiToggleFailed();
    /**
     * Receives the new ringer mode value from AudioManager.
     */
    public void onRingerModeChanged(int stateChange);
    public void onBrightnessChanged();
    public void onFlashChanged(boolean on);
    public void onRotationChanged();
    public void onFlashUnavailable();
}
