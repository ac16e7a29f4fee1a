/*
 * Base for cover dialog contents: supplies scale animations, ties equality to the concrete class,
 * is cancelable by default, and holds the ICoverDialog given by setCoverDialog until release
 * clears it.
 */
package com.torronia.screenlocker.ui.cover.dialog;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

public abstract class BaseCoverDialogContent implements IDialogContent {

    /**
     * Set by setCoverDialog and nulled by release, so subclasses check it for null before
     * dismissing.
     */
    protected ICoverDialog dialog;

    /**
     * Show scales from 0.4 to 1 with an overshoot and hide scales from 1 to 0; both pivot on the
     * view's centre, last 300 ms, and each call builds a new Animation.
     */
    private static Animation createAnimation(boolean show) {
        float begin = show ? 0.4F : 1, end = show ? 1 : 0;
        ScaleAnimation scaleAnimation = new ScaleAnimation(begin, end, begin, end, Animation
                .RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(300);
        if (show)
            scaleAnimation.setInterpolator(new OvershootInterpolator());
        return scaleAnimation;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // Compares simple class names only, so any two instances of one subclass are equal,
        // matching hashCode.
        if (obj instanceof BaseCoverDialogContent) {
            return this.getClass().getSimpleName().equals(obj.getClass().getSimpleName());
        } else
            return false;
    }

    @Override
    public Animation getShowAnimation() {
        return createAnimation(true);
    }

    @Override
    public Animation getHideAnimation() {
        return createAnimation(false);
    }

    @Override
    public int hashCode() {
        return this.getClass().getSimpleName().hashCode();
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void setCoverDialog(ICoverDialog coverDialog) {
        this.dialog = coverDialog;
    }

    @Override
    public void release() {
        this.dialog = null;
    }
}
