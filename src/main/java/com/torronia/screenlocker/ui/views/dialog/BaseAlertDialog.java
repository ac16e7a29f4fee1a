/*
 * Abstract AppCompat alert dialog that builds its content from subclass hooks: onCreate sets the
 * layout from getLayoutId, then calls initData before initViews, so views can use data prepared
 * first. The one-argument constructor applies the BaseDialog style.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.torronia.screenlocker.R;

public abstract class BaseAlertDialog extends AlertDialog

{

    protected Context context;

    protected BaseAlertDialog(@NonNull Context context){
        this(context, R.style.BaseDialog);
        this.context = context;
    }

    public BaseAlertDialog(Context context, int styleId) {
        super(context, styleId);
        this.context = context;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData();
        initViews(context);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(Context context);

    protected abstract void initData();
}
