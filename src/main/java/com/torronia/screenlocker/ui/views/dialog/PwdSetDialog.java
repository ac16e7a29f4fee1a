/*
 * Centered dialog offering two choices, each a clickable layout, and reporting which one was
 * tapped to a single optional listener. A tap on the "four" layout calls onFourClick and a tap on
 * the "six" layout calls onSixClick.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torronia.screenlocker.R;

public class PwdSetDialog extends PinDialog implements View.OnClickListener {

    private OnClickListener listener;

    public PwdSetDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterSize();
    }

    @Override
    protected void initView() {
        View view = inflater.inflate(R.layout.dialog_pwd_set, null);
        setContentView(view);
        view.findViewById(R.id.ll_pwd_set_six).setOnClickListener(this);
        view.findViewById(R.id.ll_pwd_set_four).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog for every click before the switch, so it is gone even when no listener
        // is set or the clicked id matches no case.
        dismiss();
        switch (v.getId()) {
            case R.id.ll_pwd_set_four:
                if (listener != null) {
                    listener.onFourClick();
                }
                break;
            case R.id.ll_pwd_set_six:
                if (listener != null) {
                    listener.onSixClick();
                }
                break;
        }
    }

    public interface OnClickListener {
        void onSixClick();

        void onFourClick();
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }
}
