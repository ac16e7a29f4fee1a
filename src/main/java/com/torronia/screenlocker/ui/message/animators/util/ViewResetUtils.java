/*
 * Returns a View to an unanimated look: full opacity, unit scale, no translation or rotation, and
 * the pivot at its centre. It also clears the start delay and interpolator on its ViewCompat
 * animator.
 */
package com.torronia.screenlocker.ui.message.animators.util;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Util that resets a View's animated properties to their defaults
 */
public final class ViewResetUtils {
  public static void resetViewState(View view) {
      ViewCompat.setAlpha(view, 1);
      ViewCompat.setScaleY(view, 1);
      ViewCompat.setScaleX(view, 1);
      ViewCompat.setTranslationY(view, 0);
      ViewCompat.setTranslationX(view, 0);
      ViewCompat.setRotation(view, 0);
      ViewCompat.setRotationY(view, 0);
      ViewCompat.setRotationX(view, 0);
      // Uses measured size, so before the view is measured both values are 0 and the pivot lands
      // at its top-left corner.
      ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
      ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
      ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
  }
}
