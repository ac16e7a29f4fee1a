/*
 * Two no-argument callbacks for a dialog's setting and camera-status actions.
 */
package com.torronia.screenlocker.ui.views.dialog.callback;

public interface DialogActionListener {

    void onSettingClick();

    void onScreenCameraStatusClick();

}
