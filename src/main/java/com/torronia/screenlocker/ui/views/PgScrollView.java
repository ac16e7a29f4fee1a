/*
 * Reports every scroll position change to one registered ScrollListener, passing itself with the
 * new and previous offsets.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PgScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public PgScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PgScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PgScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // ScrollView runs its own handling first, so the listener sees the updated state.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    public interface ScrollListener {
        void onScrolled(PgScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setIScrollViewListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
