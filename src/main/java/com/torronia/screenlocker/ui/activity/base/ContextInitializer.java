/*
 * Declares a layout resource id getter and a Context-taking initialisation hook for implementers.
 */
package com.torronia.screenlocker.ui.activity.base;

import android.content.Context;

public interface ContextInitializer {
    int getLayoutId();

    void initWithContext(Context context);
}
