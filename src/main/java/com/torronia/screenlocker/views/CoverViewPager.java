/*
 * Narrows page scrolling to one call that passes 1 and the position to the parent's two-argument
 * scrollToPage.
 */
package com.torronia.screenlocker.views;

import android.content.Context;
import android.util.AttributeSet;

import com.torronia.screenlocker.ui.views.shimmer.PinViewPager;

public class CoverViewPager extends PinViewPager {

    public CoverViewPager(Context context) {
        super(context);
    }

    public CoverViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToPage(int position){
        // The cast to byte wraps any position above 127 to a negative value.
        scrollToPage(1, (byte) position);
    }
}
