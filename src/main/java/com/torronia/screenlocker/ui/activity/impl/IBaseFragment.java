/*
 * Contract for fragments to give a layout, set up their views and receive the attached context.
 */
package com.torronia.screenlocker.ui.activity.impl;

import android.content.Context;
import android.view.View;

public interface IBaseFragment {
    void initView(View view);

    int getLayoutId();

    void onAttachContext(Context context);
}
