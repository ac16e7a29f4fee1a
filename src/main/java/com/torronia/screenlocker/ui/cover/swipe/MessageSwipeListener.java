/*
 * Receives reorder and swipe events from MessageSwipeCallback for a message list.
 */
package com.torronia.screenlocker.ui.cover.swipe;

public interface MessageSwipeListener {
    boolean moveItem(int fromPosition, int toPosition);

    void onSwipeAction(int position, boolean toBookmarks);
}
