/*
 * Contract for a dialog guide: its view, show check, priority, actions and closing.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.view.View;

public interface IGuide {

    View createView(View contentView);

    boolean shouldShow();

    int getPriority();

    void onAction(int actionId);

    void onClose();
}
