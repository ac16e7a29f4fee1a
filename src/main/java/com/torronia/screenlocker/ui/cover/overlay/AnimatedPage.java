/*
 * Gives overlay pages a shared scale animation and host handling: the host passed to attach is
 * kept in overlayHost until detach clears it, and pages are wrapped in a container frame unless a
 * subclass says otherwise. Enter and exit animations are built fresh on each request.
 */
package com.torronia.screenlocker.ui.cover.overlay;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Implements a scale animation for incoming and outgoing pages
 */

public abstract class AnimatedPage implements OverlayPage {
    /**
     * Set by attach and cleared by detach, so subclasses must check it for null before calling
     * dismiss.
     */
    protected OverlayHost overlayHost;

    @Override
    public void attach(OverlayHost overlayHost) {
        this.overlayHost = overlayHost;
    }

    @Override
    public void detach() {
        this.overlayHost = null;
    }

    @Override
    public boolean wrapsInContainer() {
        return true;
    }

    private static Animation createAnimation(boolean forIn) {
        float targetScale = forIn? 1.0f: 0.0f;
        float sourceScale = forIn? 0.4F: 1.0F;

        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so both axes scale around the view's centre:
        // entering grows from 0.4 to 1.0 over 300 ms with overshoot, and exiting shrinks from 1.0
        // to 0.
        ScaleAnimation scaleAnimation = new ScaleAnimation(sourceScale, targetScale, sourceScale, targetScale, 1, 0.5F, 1, 0.5F);
        scaleAnimation.setDuration(300);
        if (forIn) {
            scaleAnimation.setInterpolator(new OvershootInterpolator());
        }
        return scaleAnimation;
    }

    @Override
    public Animation getEnterAnimation() {
        return createAnimation(true);
    }

    @Override
    public Animation getExitAnimation() {
        return createAnimation(false);
    }

    /**
     * Equality and hash both use the simple class name, so any two instances of one page class
     * count as the same page.
     */
    @Override
    public int hashCode() {
        return getClass().getSimpleName().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return (o != null && (this == o || ((o instanceof AnimatedPage)) && getClass().getSimpleName().equals(o.getClass().getSimpleName())));
    }


}
