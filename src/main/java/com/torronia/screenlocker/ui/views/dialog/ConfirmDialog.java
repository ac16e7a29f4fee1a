/*
 * Centred two-button dialog whose title, message and button labels come from string resource ids
 * passed to the constructor. An id of zero or less leaves the layout's own text. initContent
 * inflates the layout using BaseDialog's inflater, then bindTexts copies the resolved strings into
 * the views. Either button dismisses the dialog and then reports the choice through the optional
 * ConfirmListener.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView, contentView, cancelView, confirmView;
    private String titleText, contentText, cancelText, confirmText;
    private ConfirmListener listener;

    /**
     * tid, cid, did and trid supply the title, content, cancel and confirm texts. They are
     * resolved here, so only the strings are kept.
     */
    public ConfirmDialog(Context context, int tid, int cid, int did, int trid) {
        super(context, R.style.DefaultDialog);
        if (tid > 0) {
            this.titleText = context.getString(tid);
        }
        if (cid > 0) {
            this.contentText = context.getString(cid);
        }
        if (did > 0) {
            this.cancelText = context.getString(did);
        }
        if (trid > 0) {
            this.confirmText = context.getString(trid);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCentered();
    }

    @Override
    protected void initContent() {
        View view = inflater.inflate(R.layout.dialog_default_switch, null);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.dialog_tv_title);
        contentView = (TextView) view.findViewById(R.id.dialog_tv_content);
        cancelView = (TextView) view.findViewById(R.id.dialog_tv_cancel);
        confirmView = (TextView) view.findViewById(R.id.dialog_tv_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // The back key cannot close the dialog, so the user leaves through one of the two buttons.
        setCancelable(false);
        // Must run after the lookups above, because it writes into those views.
        bindTexts();
    }

    private void bindTexts() {
        // The title view is made visible only when a title exists; otherwise it keeps the layout's
        // visibility. The other views keep their layout text when their string is empty.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is already closing when the listener runs. A
        // listener is not needed for either button to close it.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_tv_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.dialog_tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two buttons. Neither one fires when no listener is set.
     */
    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
