/*
 * Centred dialog offering two choices, six-digit and four-digit. initContent binds both choices to
 * this click listener. A click dismisses the dialog and then calls the matching PwdTypeListener
 * method if a listener is set.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torronia.screenlocker.R;

public class PwdTypeDialog extends BaseDialog implements View.OnClickListener {
    private PwdTypeListener listener;

    public PwdTypeDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCentered();
    }

    @Override
    protected void initContent() {
        View cView = inflater.inflate(R.layout.dialog_pwd_set, null);
        setContentView(cView);
        View six = cView.findViewById(R.id.ll_pwd_set_six);
        six.setOnClickListener(this);
        View four = cView.findViewById(R.id.ll_pwd_set_four);
        four.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on either choice, even when no listener is set.
        dismiss();
        switch (v.getId()) {
            case R.id.ll_pwd_set_six:
                if (listener != null) {
                    listener.onSixDigit();
                }
                break;
            case R.id.ll_pwd_set_four:
                if (listener != null) {
                    listener.onFourDigit();
                }
                break;
        }
    }

    public void setListener(PwdTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the chosen password length. Nothing is called when the listener is null.
     */
    public interface PwdTypeListener {
        void onSixDigit();
        void onFourDigit();
    }
}
