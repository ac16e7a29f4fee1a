package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.torronia.screenlocker.R;

public class BuyVipDialog extends BaseDialog implements DialogInterface.OnShowListener, View.OnClickListener {

    private BuyVipListener listener;

    public BuyVipDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCentered();
        // The listener is attached in onCreate, which runs during the first show, so it may miss
        // that first show.
        setOnShowListener(this);
    }

    @Override
    protected void initContent() {
        View view = inflater.inflate(R.layout.dialog_buy_vip, null);
        setContentView(view);
        view.findViewById(R.id.dialog_tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_img_close).setOnClickListener(this);
    }

    public void setListener(BuyVipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

    }

    /**
     * The dialog is dismissed first, and only the confirm button notifies the listener; the close
     * icon just closes it.
     */
    @Override
    public void onClick(View view) {
        dismiss();
        switch (view.getId()){
            case R.id.dialog_tv_confirm:
                if (listener != null){
                    listener.onConfirm();
                }
                break;
            default:
                break;
        }
    }

    public interface BuyVipListener {
        void onConfirm();
    }
}
