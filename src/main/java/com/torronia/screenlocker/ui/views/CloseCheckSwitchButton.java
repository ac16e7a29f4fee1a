/*
 * Lets a caller take over the switch. While a CloseListener is set, SwitchButton receives no touch
 * through this view; setting the listener back to null restores normal handling.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Switch whose touches are handed to a listener instead of toggling, when one is set.
 */
public class CloseCheckSwitchButton extends SwitchButton {
    public CloseCheckSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CloseCheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseCheckSwitchButton(Context context) {
        super(context);
    }

    CloseListener closeListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With a listener set, every event is consumed, but only ACTION_UP reaches the listener,
        // and its return value becomes the dispatch result.
        if (closeListener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                return closeListener.onSettingClick();
            }
        } else {
            return super.dispatchTouchEvent(event);
        }
        return true;
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public interface CloseListener {
        boolean onSettingClick();
    }
}
