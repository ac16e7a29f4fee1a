package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.module.firebase.Analytics;

public class CameraGuideDialog extends BaseDialog implements DialogInterface.OnCancelListener, View.OnClickListener {

    private CameraGuideListener listener;

    public CameraGuideDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCentered();
    }

    @Override
    protected void initContent() {
        View view = inflater.inflate(R.layout.dialog_camera_guide, null);
        setContentView(view);
        view.findViewById(R.id.dialog_tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_iv_close).setOnClickListener(this);
        // With outside touches ignored, only back or the buttons can close it; cancel is handled
        // by an empty callback.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setListener(CameraGuideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }

    /**
     * The close icon has no case of its own, so it only dismisses; confirm also logs an analytics
     * event.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_tv_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                Analytics.getInstance().logEvent("S_SetPW_CI", "PushSelect", "Open");
                break;
            default:
                break;
        }
        dismiss();
    }


    public interface CameraGuideListener {
        void onConfirm();
    }
}
