/*
 * Page transformer that fans pages about their bottom centre. It rotates them 30 degrees per unit
 * of position and hides pages more than one page away.
 */
package com.torronia.screenlocker.ui.views.anima.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class UpperFanPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 1) {
            view.setAlpha(1);
            view.setPivotX(width * 0.5f);
            view.setPivotY(height);
            // For example, position -1 gives -30 degrees, which tips the left page's top toward
            // the left.
            view.setRotation(30f * position);
        } else {
            view.setAlpha(0);
        }
    }
}
