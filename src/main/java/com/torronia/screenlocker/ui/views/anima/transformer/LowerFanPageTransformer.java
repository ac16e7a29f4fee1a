/*
 * Page transformer that swings pages like a fan about their top centre. It rotates them -30
 * degrees per unit of position and hides pages more than one page away.
 */
package com.torronia.screenlocker.ui.views.anima.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class LowerFanPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        int width = view.getWidth();
        if (position< -1) {
            view.setAlpha(0);
        } else if(position<=1){
            view.setAlpha(1);
            view.setPivotX(width * 0.5f);
            view.setPivotY(0);
            // For example, position 0.5 gives -15 degrees, so pages to the right tilt
            // counterclockwise.
            view.setRotation( -30*position);
        } else {
            view.setAlpha(0);
        }
    }
}
