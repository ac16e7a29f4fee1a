/*
 * Result dialog in a PinDialog with the DefaultDialog style, built on the
 * dialog_buy_app_locker_result layout with a purchase-success title and text and a try-now button.
 * The button only dismisses the dialog; no listener is offered to callers.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class GotVipDialog extends PinDialog implements View.OnClickListener {

    private TextView tryNowView;
    public GotVipDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterSize();
    }

    @Override
    protected void initView() {
        View root = inflater.inflate(R.layout.dialog_buy_app_locker_result, null);
        setContentView(root);

        ((TextView)root.findViewById(R.id.dialog_tv_title)).setText(R.string.app_locker_buy_successed);
        ((TextView)root.findViewById(R.id.dialog_tv_content)).setText(R.string.buy_ad_sucess);

        // Only the confirm view gets the click listener, so it is the one view in the layout wired
        // to close the dialog.
        tryNowView = (TextView)root.findViewById(R.id.dialog_tv_confirm);
        tryNowView.setText(R.string.try_now);
        tryNowView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

}
