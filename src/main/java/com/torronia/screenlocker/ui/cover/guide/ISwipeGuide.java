/*
 * Swipe guide contract; CoverSwipeGuideManager orders guides by getPriority, shows the first whose
 * shouldShow holds, and routes swipes to onAccept or onDismiss.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.view.LayoutInflater;

import com.torronia.screenlocker.ui.message.adapter.viewholder.SwipeGuideViewHolder;

public interface ISwipeGuide {

    int getPriority();

    boolean shouldShow();

    SwipeGuideViewHolder createViewHolder(LayoutInflater inflater);

    void onOpen();

    void onAccept();

    void onDismiss();
}
