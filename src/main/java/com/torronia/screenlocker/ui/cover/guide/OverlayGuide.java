/*
 * Contract for GuideController's guides: eligibility, sort id, layout, unlock events and release.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.view.View;

public interface OverlayGuide {
    View createLayout(View container);

    boolean shouldShow();

    int getGuideId();

    void onEvent(int unlocker);

    void release();
}
