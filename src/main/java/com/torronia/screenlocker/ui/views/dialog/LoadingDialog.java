/*
 * Shows a centered, width-scaled dialog with a fixed loading layout and no controls of its own, so
 * closing it is left to the caller or the back key.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;

import com.torronia.screenlocker.R;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCentered();
    }

    @Override
    protected void initContent() {
        setContentView(inflater.inflate(R.layout.dialog_loading, null));
    }
}
