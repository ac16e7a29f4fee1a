package com.torronia.screenlocker.ui.views.shimmer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Sweeps the light band of a ShimmerTextView across its text until stopped.
 */
public class ShimmerAnimator {

    private long duration = 1000L;
    private ObjectAnimator animator;
    private ShimmerTextView target;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start(final ShimmerTextView view) {
        stop();
        target = view;
        int width = view.getWidth() > 0 ? view.getWidth()
                : view.getResources().getDisplayMetrics().widthPixels;
        view.setShimmering(true);
        animator = ObjectAnimator.ofFloat(view, "gradientX", 0f, 2f * width);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(duration);
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (target != null) {
            target.setShimmering(false);
            target = null;
        }
    }
}
