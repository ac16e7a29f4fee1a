/*
 * Callbacks the shortcut classes use to report changed device settings and failed toggles to a
 * single listener.
 */
package com.torronia.screenlocker.ui.cover.toolbox;

public interface OnToolShortcutStatusChange {
    void onBrightnessChanged();

    void onRingerModeChanged(int mode);

    void onFlashLightChanged(boolean isOn);

    void onWifiStateChanged();

    void onWifiToggleFailed();

    void onRotationChanged();

    void onFlashLightFailed();
}
