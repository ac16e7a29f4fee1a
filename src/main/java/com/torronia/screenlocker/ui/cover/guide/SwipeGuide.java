/*
 * Contract for GuideListController's guides: eligibility, sort id, view holder, display and
 * dismiss hooks, and the accept action run on unlocker 12.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.view.LayoutInflater;

import com.torronia.screenlocker.ui.message.viewholder.MessageBaseViewHolder;

public interface SwipeGuide {
    MessageBaseViewHolder createHolder(LayoutInflater inflater);

    void onDisplay();

    void onDismiss();

    boolean shouldShow();

    int getGuideId();

    void openWallpaperPage();
}
