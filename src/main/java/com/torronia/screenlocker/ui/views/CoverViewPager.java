/*
 * PinViewPager with no behaviour of its own; both constructors only pass their arguments to the
 * parent.
 */
package com.torronia.screenlocker.ui.views;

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
}
