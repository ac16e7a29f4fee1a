/*
 * Shows a centered warning dialog with a fixed layout whose confirm button closes it.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torronia.screenlocker.R;

public class WarnDialog extends BaseDialog implements View.OnClickListener {

    public WarnDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sized after super.onCreate has set the content, at the 80% default width.
        showCentered();
    }

    @Override
    protected void initContent() {
        View contentView = inflater.inflate(R.layout.dialog_warn, null);
        setContentView(contentView);
        contentView.findViewById(R.id.dialog_tv_confirm).setOnClickListener(this);
    }

    /**
     * Only the confirm button uses this listener.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

}
