/*
 * Shows one overlay page at a time inside a container view group, which setContainer must supply
 * before show does anything. show makes the container visible, asks the page for its view, adds it
 * with the page's enter animation (wrapped in a full-size FrameLayout that dismisses on tap, or
 * directly), and attaches the page last. dismiss undoes this: it detaches the page, plays the exit
 * animation if asked, clears every child and hides the container.
 */
package com.torronia.screenlocker.ui.cover.overlay;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class OverlayManager implements OverlayHost {

    private static OverlayManager instance;

    public ViewGroup container;

    private View.OnClickListener dismissListener = new DismissClickListener();

    private OverlayPage page;

    private View pageView;

    private boolean dimmed;

    /**
     * Created on first call; the second null check inside the class lock keeps two threads that
     * both saw null from each building one.
     */
    public static OverlayManager getInstance() {
        if (instance == null) {
            synchronized (OverlayManager.class) {
                if (instance == null) {
                    instance = new OverlayManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean dismiss(boolean animate) {
        if (page != null && container != null) {
            container.clearChildFocus(pageView);
            page.detach();
            if (page.wrapsInContainer()) {
                // The wrapper FrameLayout from show is the page view's parent; the exit animation
                // is set on it before removal so the container can play it as the view leaves.
                View owner = (View) pageView.getParent();
                if (animate) {
                    owner.setAnimation(page.getExitAnimation());
                }
                container.removeView(owner);
            }

            if (dimmed) {
                dimmed = false;
                container.setBackgroundColor(Color.TRANSPARENT);
            }

            container.removeView(pageView);
            pageView = null;
            page = null;
            // Removes every remaining child, not just the page, then hides the container until the
            // next show.
            container.removeAllViews();
            container.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public boolean isShowing() {
        return page != null;
    }

    public void focusContainer() {
        ((View) container.getParent())
                .requestFocus();
    }

    /**
     * Does nothing without a container or page. The page is stored before createView runs and
     * attached only after its view is in the tree; any exception is printed and swallowed, leaving
     * whatever state was reached.
     */
    public void show(OverlayPage page) {
        if (container == null || page == null) {
            return;
        }
        try {
            container.setVisibility(View.VISIBLE);

            focusContainer();

            this.page = page;

            pageView = page.createView(container);
            if (pageView == null) {
                return;
            }

            // Wrapped pages sit in a full-size frame whose click listener dismisses with
            // animation, so taps the page view does not consume close the overlay.
            if (page.wrapsInContainer()) {
                FrameLayout owner = new FrameLayout(container.getContext());
                owner.addView(pageView);
                owner.setAnimation(this.page.getEnterAnimation());

                container.addView(owner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                owner.setOnClickListener(dismissListener);
            } else {
                pageView.setAnimation(this.page.getEnterAnimation());

                container.addView(pageView);
            }
            page.attach(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class DismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isShowing()) {
                dismiss(true);
            }
        }

    }
}
