/*
 * Displays one guide view through children and visibility. attachView followed by show displays
 * it, clearAndHide removes everything, and isGuideShown reports whether the widget is VISIBLE.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Container that hosts the layout of the current cover guide.
 */
public class GuideWidget extends FrameLayout {
    public GuideWidget(Context context) {
        super(context);
    }

    public GuideWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * addView throws for a view that still has a parent, so the view is detached first. This lets
     * a cached layout, such as SysLockerGuide's, be attached again.
     */
    public void attachView(View view) {
        ViewParent viewParent = view.getParent();
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(view);
        }
        addView(view);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Removing the children as well as hiding keeps GuideController.hasVisibleGuide false until a
     * new view is attached.
     */
    public void clearAndHide() {
        removeAllViews();
        setVisibility(GONE);
    }

    public boolean isGuideShown() {
        return getVisibility() == VISIBLE;
    }

    public int getProperty(){
        return 1;
    }
}
