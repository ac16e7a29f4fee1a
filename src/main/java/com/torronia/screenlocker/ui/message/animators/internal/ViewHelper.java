/*
 * Returns a view to an untransformed state so it can be animated again: full opacity, unit scale,
 * no translation or rotation, and a centered pivot. It also clears the interpolator and start
 * delay left on the view's animator.
 */
package com.torronia.screenlocker.ui.message.animators.internal;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewHelper {

    public static void resetView(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        // The pivot comes from the measured size with integer division, so a width of 101 gives a
        // pivot of 50, and a view not yet measured gets a pivot of 0, its top-left corner.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view)
                .setInterpolator(null)
                .setStartDelay(0);
    }

}
