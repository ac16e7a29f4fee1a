/*
 * Shows a centered confirmation dialog after a purchase, with fixed title, body and button texts,
 * and closes when its button is tapped.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;

/**
 * Dialog for buy success {@link BuyResultDialog}
 */
public class BuyResultDialog extends BaseDialog implements View.OnClickListener {

    private TextView confirmButton;

    public BuyResultDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already set the content through initContent, so the
        // window is sized with its layout in place at 80% of screen width.
        showCentered();
    }

    @Override
    protected void initContent() {
        View contentView = inflater.inflate(R.layout.dialog_buy_app_locker_result, null);
        setContentView(contentView);
        TextView textView = (TextView) contentView.findViewById(R.id.dialog_tv_title);
        textView.setText(R.string.app_locker_buy_successed);
        textView = (TextView) contentView.findViewById(R.id.dialog_tv_content);
        textView.setText(R.string.buy_ad_sucess);
        confirmButton = (TextView) contentView.findViewById(R.id.dialog_tv_confirm);
        confirmButton.setText(R.string.try_now);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Only the confirm button has this listener, so any click just closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
