/*
 * Page transformer that spins pages about a vertical edge at 180 degrees per unit of position. A
 * page is shown only while it is within half a page of the centre, so it disappears once it turns
 * edge-on at 90 degrees.
 */
package com.torronia.screenlocker.ui.views.anima.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class TurnstilePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        if (position < -1) {
            view.setAlpha(0f);
        } else if (position <= 0) {
            view.setAlpha(1f);
            // At -0.5 the rotation reaches -90 degrees and the page is edge-on. From that point on
            // it is hidden.
            if (position <= -0.5) {
                view.setAlpha(0f);
            }

            float rotation = 180f * position;
            view.setPivotX(width);
            view.setPivotY(height / 2);
            view.setRotationY(rotation);
        } else if (position <= 1) {
            view.setAlpha(0);
            // Mirror of the left branch. Alpha is first set to 0, then raised back to 1 up to
            // position 0.5 (90 degrees).
            if (position <= 0.5) {
                view.setAlpha(1f);
            }

            float rotation = 180f * position;
            view.setPivotX(0);
            view.setPivotY(height / 2);
            view.setRotationY(rotation);
        } else {
            view.setAlpha(0);
        }
    }
}
