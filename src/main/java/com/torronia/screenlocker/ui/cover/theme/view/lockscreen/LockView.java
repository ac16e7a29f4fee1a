/*
 * Lock screen built from the cover_lock layout: the camera view, wallpapers button, unlock text
 * and toolbox are padded for the bottom inset, and the screensaver and main layouts for the top
 * inset.
 */
package com.torronia.screenlocker.ui.cover.theme.view.lockscreen;

import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.cover.util.CoverAnimator;

public class LockView extends LockScreenCover implements View.OnClickListener {

    public LockView() {
        super(R.layout.cover_lock);
    }

    @Override
    public void layoutViews() {
        CoverAnimator.applyBottomInsetPadding(
                cameraView,
                wallpapersView,
                unlockText,
                getToolboxLayout());
        CoverAnimator.applyTopInsetPadding(
                screensaverLayout,
                mainLayout
        );
    }
}
