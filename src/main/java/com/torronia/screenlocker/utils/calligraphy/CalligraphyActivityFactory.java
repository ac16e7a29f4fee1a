/*
 * Declares a package-private hook that can supply or replace the View produced for a name, context
 * and attribute set.
 */
package com.torronia.screenlocker.utils.calligraphy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

interface CalligraphyActivityFactory {
    View onActivityCreateView(View parent, View view, String name, Context context, AttributeSet attrs);
}
