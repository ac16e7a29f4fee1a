/*
 * Holds text, background color and text size, and shows a short styled toast when run.
 */
package com.torronia.screenlocker.utils;

import android.widget.Toast;

final class StyledToastRunnable implements Runnable {
    String text;
    String colorHex;
    int textSize;

    @Override
    public void run() {
        UIUtils.makeStyledToast(text, Toast.LENGTH_SHORT, colorHex, textSize).show();
    }
}
