/*
 * Centered dialog with confirm and cancel buttons that reports each choice to an optional
 * IDialogListener. It is created through a protected no-argument constructor passing a null
 * context and style 0 to PinDialog.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.os.Bundle;
import android.view.View;

import com.torronia.screenlocker.R;

public class ShareCodeDialog extends PinDialog implements View.OnClickListener {

    private IDialogListener listener;

    protected ShareCodeDialog() {
        super(null, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterSize();
    }

    @Override
    protected void initView() {
        View view = inflater.inflate(R.layout.dialog_share_code, null);
        setContentView(view);

        view.findViewById(R.id.dialog_tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog before the matching callback runs, and cancel has its own
        // callback, onCancel, as well as confirm.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.dialog_tv_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    public void setListener(IDialogListener listener) {
        this.listener = listener;
    }

    public interface IDialogListener {
        void onConfirm();

        void onCancel();
    }
}
