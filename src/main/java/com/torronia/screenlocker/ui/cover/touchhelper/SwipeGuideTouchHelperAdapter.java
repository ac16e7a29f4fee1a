/*
 * Move and swipe operations that GuideItemTouchHelperCallback forwards from gestures.
 */
package com.torronia.screenlocker.ui.cover.touchhelper;

public interface SwipeGuideTouchHelperAdapter {
    boolean moveItem(int oldPosition, int newPosition);
    void swipeItem(int position, boolean forkReply);
}
