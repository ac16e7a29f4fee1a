/*
 * A confirm/cancel dialog on PinDialog. Its four texts are resolved from resource ids in the
 * constructor and applied in initView through bindTexts. Back and outside taps cannot cancel it,
 * so the user closes it with one of the two buttons. Each press dismisses the dialog and then
 * reports the choice to the optional listener.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class PinSwitchDialog extends PinDialog implements View.OnClickListener {

    private String titleText;
    private String contentText;
    private String cancelText;
    private String confirmText;

    private TextView titleView;
    private TextView contentView;
    private TextView cancelBtn;
    private TextView confirmBtn;

    private PinSwitchDialog.OnClickListener listener;

    public PinSwitchDialog(Context context,int titleId, int contentId, int cancelId, int confirmId) {
        super(context,R.style.DefaultDialog);
        // An id of 0 or less means no text was given: the string stays null and bindTexts keeps
        // the layout's default text for that view.
        if (titleId>0){
            this.titleText = context.getString(titleId);
        }
        if (contentId>0){
            this.contentText = context.getString(contentId);
        }
        if (cancelId>0){
            this.cancelText = context.getString(cancelId);
        }
        if (confirmId>0){
            this.confirmText = context.getString(confirmId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterSize();
    }

    @Override
    protected void initView() {
        View contentView = inflater.inflate(R.layout.dialog_default_switch, null);
        setContentView(contentView);

        titleView = (TextView) contentView.findViewById(R.id.dialog_tv_title);
        this.contentView = (TextView) contentView.findViewById(R.id.dialog_tv_content);
        cancelBtn = (TextView) contentView.findViewById(R.id.dialog_tv_cancel);
        confirmBtn = (TextView) contentView.findViewById(R.id.dialog_tv_confirm);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Disables cancelling by the back key and by outside touch, so the user can close it only
        // with the two buttons.
        setCancelable(false);

        bindTexts();
    }

    private void bindTexts() {
        if (!TextUtils.isEmpty(titleText)){
            // Only a given title makes the title view visible; otherwise it keeps whatever
            // visibility the layout sets.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(contentText)){
            contentView.setText(contentText);
        }
        if (!TextUtils.isEmpty(cancelText)){
            cancelBtn.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)){
            confirmBtn.setText(confirmText);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so the listener acts with this dialog
        // already closing.
        dismiss();

        switch (v.getId()){
            case R.id.dialog_tv_cancel:
                if (listener != null){
                    listener.onCancel();
                }
                break;
            case R.id.dialog_tv_confirm:
                if (listener != null){
                    listener.onConfirm();
                }
                break;
        }
    }

    /**
     * With no listener set, a button press only dismisses the dialog.
     */
    public void setListener(PinSwitchDialog.OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener{
        void onCancel();
        void onConfirm();
    }
}
