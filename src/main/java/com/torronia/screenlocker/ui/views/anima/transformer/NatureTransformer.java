/*
 * Page transformer that cancels the pager's slide with an opposite translation. Pages stay in
 * place and cross-fade, with alpha changing twice as fast as the offset.
 */
package com.torronia.screenlocker.ui.views.anima.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class NatureTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        int width = view.getWidth();
        if (position < -0.6) {
            view.setAlpha(0);
            view.setTranslationX(-width);
        } else if (position <= 0f) {
            // Alpha is 1 + 2 * position, which reaches zero at -0.5. For example, position -0.25
            // gives alpha 0.5.
            view.setAlpha(1 + 2f * position);
            // Translating by -position * width offsets the pager's own scroll, so the page stays
            // visually fixed.
            view.setTranslationX(-position * width );
        } else if (position < 1f) {
            view.setAlpha(1 - 2f * position);
            view.setTranslationX(-position * width );
        } else {
            view.setAlpha(0);
            view.setTranslationX(width);
        }
    }
}
