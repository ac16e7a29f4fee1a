/*
 * Contract for activities to give their layout resource and a permission-check hook.
 */
package com.torronia.screenlocker.ui.activity.impl;

import android.content.Context;

public interface IBaseActivity {
    int getLayoutId();

    void onPermissionCheck(Context context);
}
