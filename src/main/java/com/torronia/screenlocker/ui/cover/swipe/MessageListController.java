/*
 * Callbacks a message list offers its swipe handler: message lookup, swipe actions, reordering,
 * and reporting and clearing the pinned row.
 */
package com.torronia.screenlocker.ui.cover.swipe;

import android.support.v7.widget.RecyclerView;

import com.torronia.screenlocker.ui.message.parsers.ParsedMessage;

public interface MessageListController {
    ParsedMessage getMessage(int position);
    void onSwipeAction(int adapterPosition, boolean toBookmarks);
    int getPinnedPosition();
    void unpin(RecyclerView.ViewHolder holder);
    boolean moveItem(int from, int to);
}
