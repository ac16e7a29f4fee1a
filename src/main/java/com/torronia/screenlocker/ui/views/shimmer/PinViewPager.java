package com.torronia.screenlocker.ui.views.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Cover pager: remembers why it was last scrolled, can stop paging, darkens its background by a
 * shader amount, and passes the touches it handles itself to a listener.
 */
public class PinViewPager extends ViewPager {

    public interface TouchListener {
        void onTouch(MotionEvent event);
    }

    private boolean noScroll;
    private byte scrollReason;
    private float shader;
    private TouchListener touchListener;

    public PinViewPager(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public PinViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setITouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * Moves to the page and records the reason, which getScrollReason returns until the next move.
     */
    public void scrollToPage(int item, byte reason) {
        this.scrollReason = reason;
        setCurrentItem(item);
    }

    public byte getScrollReason() {
        return scrollReason;
    }

    public void setScrollReason(byte reason) {
        this.scrollReason = reason;
    }

    /**
     * 0 leaves the background clear, 1 darkens it fully behind the pages.
     */
    public void setShader(float shader) {
        this.shader = Math.max(0f, Math.min(1f, shader));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shader > 0f) {
            canvas.drawColor(((int) (0x99 * shader) << 24));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return !noScroll && super.onTouchEvent(ev);
    }
}
