/*
 * Animator listener that, when an animation starts, resets the view in other to full opacity.
 */
package com.torronia.screenlocker.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PgAnimationUtils$2 extends AnimatorListenerAdapter {
    /**
     * Must be assigned before the animator starts, otherwise onAnimationStart throws
     * NullPointerException.
     */
    View other;

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        other.setAlpha(1f);
        other.setTranslationX(0f);
    }
}
