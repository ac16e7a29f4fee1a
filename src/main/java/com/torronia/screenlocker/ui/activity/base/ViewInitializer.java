/*
 * Declares a menu resource id getter, a content-view binding hook and Context-based initialisation
 * for implementers.
 */
package com.torronia.screenlocker.ui.activity.base;

import android.content.Context;
import android.view.View;

public interface ViewInitializer {
    int getMenuId();

    void bindView(View contentView);

    void initWithContext(Context context);
}
