/*
 * Keeps marquee scrolling running no matter where real focus is. It does this by always reporting
 * itself focused and by swallowing both the view and window focus callbacks, so TextView's own
 * focus handling never runs.
 */
package com.torronia.screenlocker.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终视为获得焦点，使跑马灯持续滚动
 */


public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isFocused() {
        // Answers true even when another view holds focus, so TextView's checks for a focused view
        // always pass.
        return true;
    }

    /**
     * Empty body with no super call, so losing window focus is never passed to TextView.
     */
    @Override
    public void onWindowFocusChanged(boolean focused) {
    }

    /**
     * Empty body with no super call, so focus changes never reach TextView's handling.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
