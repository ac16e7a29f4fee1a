/*
 * Centered confirm/cancel dialog whose confirm button closes it and then calls an optional
 * listener, while cancel only closes it. It is built through a protected no-argument constructor
 * that passes a null context and style 0 to PinDialog.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class SetThemeDialog extends PinDialog implements View.OnClickListener {

    private ISetThemeListener listener;

    protected SetThemeDialog() {
        super(null, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterSize();
    }

    @Override
    protected void initView() {
        View view = inflater.inflate(R.layout.dialog_set_theme, null);
        setContentView(view);

        TextView confirm = (TextView) view.findViewById(R.id.dialog_tv_confirm);
        TextView cancel = (TextView) view.findViewById(R.id.dialog_tv_cancel);

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_tv_confirm:
                // Dismissal comes before onConfirm. Cancel has no callback, so through this
                // listener a caller learns only about confirm.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;

            case R.id.dialog_tv_cancel:
                dismiss();
                break;
        }
    }

    public void setListener(ISetThemeListener listener) {
        this.listener = listener;
    }

    public interface ISetThemeListener {
        void onConfirm();
    }
}
