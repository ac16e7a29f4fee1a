/*
 * Operations on a message list. SimpleItemTouchHelperCallback drives the moves, swipes, dismissals
 * and counts, and getMessage returns the KMessage at a position.
 */
package com.torronia.screenlocker.ui.cover.touchhelper;

import android.support.v7.widget.RecyclerView;

import com.torronia.screenlocker.ui.message.parser.model.KMessage;

public interface PinTouchHelperAdapter {
    boolean moveItem(int oldPosition, int newPosition);
    void swipeItem(int position, boolean forkReply);
    void dismissHolder(RecyclerView.ViewHolder viewHolder);
    int getCount();
    KMessage getMessage(int position);
}
