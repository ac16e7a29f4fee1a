package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class DisableLockerDialog extends BaseDialog implements View.OnClickListener {

    private DisableLockerListener listener;

    public DisableLockerDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCentered();
    }

    @Override
    protected void initContent() {
        View view = inflater.inflate(R.layout.dialog_pwd_guard, null);
        setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        TextView skip = (TextView) view.findViewById(R.id.tv_skip);
        TextView confirm = (TextView) view.findViewById(R.id.tv_go);
        title.setText(R.string.disable_locker_dialog_title_tip);
        title.setVisibility(View.VISIBLE);
        content.setText(R.string.disable_locker_dialog_title_content);
        skip.setText(R.string.close_tip);
        confirm.setText(R.string.cancle_tip);
        skip.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    /**
     * Only tv_go dismisses the dialog; after tv_skip the listener is responsible for closing it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go:
                dismiss();
                break;
            // tv_skip carries the close text, so onSkip means the user chose to disable the
            // locker.
            case R.id.tv_skip:
                if (listener != null) {
                    listener.onSkip();
                }
                break;
            default:
                break;
        }
    }

    public void setListener(DisableLockerListener listener) {
        this.listener = listener;
    }

    public interface DisableLockerListener {
        void onSkip();
    }
}
