package com.torronia.screenlocker.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;

import com.torronia.screenlocker.R;

/**
 * Unlike AlertBaseDialog, the layout is built during construction, not in onCreate.
 */
public abstract class PlainBaseDialog extends Dialog {

    protected Context context;

    public PlainBaseDialog(Context context) {
        this(context, R.style.BaseDialog);
        this.context = context;
    }

    public PlainBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initDialog();
    }

    /**
     * Runs from the constructor, so subclass overrides execute before the subclass's own fields
     * are initialized.
     */
    private void initDialog(){
        setContentView(getLayoutId());
        findViews();
        initData(context);
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void initData(Context context);
}
