package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.torronia.screenlocker.R;

/**
 * Base for dialogs built on the support AlertDialog; subclasses supply a layout id, bind their
 * views and then fill them, all inside onCreate.
 */
public abstract class AlertBaseDialog extends AlertDialog {

    protected Context context;

    protected AlertBaseDialog(@NonNull Context context) {
        // The delegated constructor already stores context, so the assignment below repeats it.
        this(context, R.style.BaseDialog);
        this.context = context;
    }

    public AlertBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews runs, and views must be bound before initData
        // uses them.
        setContentView(getLayoutId());
        findViews();
        initData(context);
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void initData(Context context);

}
