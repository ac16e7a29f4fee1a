/*
 * ViewPager page transformer that gives a cube effect. Each visible page rotates about its
 * vertical axis by 60 degrees per unit of position, hinged on the edge it shares with the
 * neighbouring page.
 */
package com.torronia.screenlocker.ui.views.anima.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CubePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        // Pages more than one page width away are hidden rather than rotated.
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            // A page moving left hinges on its right edge. For example, at position -0.5 it is
            // turned -30 degrees about that edge.
            view.setPivotX(width);
            view.setPivotY(height / 2);
            view.setRotationY(60f * position);
        } else if (position <= 1) {
            view.setAlpha(1);
            view.setPivotX(0);
            view.setPivotY(height / 2);
            view.setRotationY(60f * position);
        } else {
            view.setAlpha(0);
        }
    }
}
