/*
 * VideoView that takes whatever size its parent offers rather than sizing itself to the video's
 * aspect ratio.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CoverVideoView extends VideoView {
    public CoverVideoView(Context context) {
        super(context);
    }

    public CoverVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST. Under UNSPECIFIED it
        // returns the current width or height, which is 0 before the first layout.
        setMeasuredDimension(getDefaultSize(getWidth(), widthMeasureSpec),
                getDefaultSize(getHeight(), heightMeasureSpec));
    }
}
