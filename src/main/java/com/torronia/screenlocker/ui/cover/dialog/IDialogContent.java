/*
 * Contract for CoverDialog content: builds its view, receives its host, supplies animations,
 * states cancelability and is released on dismiss.
 */
package com.torronia.screenlocker.ui.cover.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public interface IDialogContent {
    View createView(ViewGroup parent);

    void setCoverDialog(ICoverDialog coverDialog);

    Animation getShowAnimation();

    Animation getHideAnimation();

    boolean isCancelable();

    void release();
}
