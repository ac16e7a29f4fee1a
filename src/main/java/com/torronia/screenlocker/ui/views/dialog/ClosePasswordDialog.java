package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;

/**
 * The left button (tv_go) cancels and the right one (tv_skip) closes the password; the labels
 * follow this reversed mapping.
 */
public class ClosePasswordDialog extends BaseDialog implements View.OnClickListener {

    private ClosePasswordListener listener;

    public ClosePasswordDialog(Context context) {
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
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.you_close_pwd);
        content.setText(R.string.you_confirm_close_pwd);
        skip.setText(R.string.close_tip);
        confirm.setText(R.string.cancel);
        skip.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    /**
     * The listener is optional; the dialog is dismissed after any click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.tv_skip:
                if (listener != null) {
                    listener.onClose();
                }
                break;
            default:
                break;
        }

        dismiss();
    }

    public void setListener(ClosePasswordListener listener) {
        this.listener = listener;
    }

    public interface ClosePasswordListener {

        void onClose();

        void onCancel();
    }
}
