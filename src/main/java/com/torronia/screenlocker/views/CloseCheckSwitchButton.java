/*
 * Hooks the switch so that, with a CloseListener set, it consumes every touch itself. On release
 * it returns the listener's answer, so the switch never gets the gesture and cannot toggle by
 * touch. Without a listener, touches pass through as usual.
 */
package com.torronia.screenlocker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torronia.screenlocker.ui.views.SwitchButton;

public class CloseCheckSwitchButton extends SwitchButton {
    CloseListener closeListener;

    public CloseCheckSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CloseCheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseCheckSwitchButton(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (closeListener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the release asks the listener; the down and move events are swallowed
                // without reaching the switch.
                return closeListener.onCloseCheck();
            }
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface CloseListener {
        boolean onCloseCheck();
    }

}
