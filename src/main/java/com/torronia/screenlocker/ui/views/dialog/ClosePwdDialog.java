/*
 * Confirmation dialog for turning off the password, reusing the dialog_pwd_guard layout inside a
 * PinDialog with the DefaultDialog style. initView fills the title, text and both buttons,
 * labelling the skip view as the close action and the go view as cancel. A click reports the
 * choice to the optional ClickListener and then dismisses.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class ClosePwdDialog extends PinDialog implements View.OnClickListener {

    public ClosePwdDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterSize();
    }

    @Override
    protected void initView() {
        View view = inflater.inflate(R.layout.dialog_pwd_guard, null);
        setContentView(view);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView contentView = (TextView)view.findViewById(R.id.tv_content);
        TextView skipView = (TextView)view.findViewById(R.id.tv_skip);
        TextView goView = (TextView)view.findViewById(R.id.tv_go);

        // The title is made visible explicitly, whatever the layout's default.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.you_close_pwd);
        contentView.setText(R.string.you_confirm_close_pwd);
        skipView.setText(R.string.close_tip);
        goView.setText(R.string.cancel);

        skipView.setOnClickListener(this);
        goView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The skip view confirms closing, so its label and callback are the close action, not
            // a skip.
            case R.id.tv_skip:
                if(listener != null){
                    listener.onConfirmClose();
                }
                break;

            case R.id.tv_go:
                if(listener != null){
                    listener.onCancelClose();
                }
                break;
        }

        dismiss();
    }

    private ClickListener listener;

    public interface ClickListener{
        void onConfirmClose();
        void onCancelClose();
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }
}
