package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.utils.IntentUtils;

/**
 * Shows the stored update text and sends the user to the Play Store page for this package.
 */
public class UpdateAppDialog extends BaseDialog  implements View.OnClickListener{

    private TextView messageView;

    private TextView updateButton;

    private TextView cancelButton;

    public UpdateAppDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
    }

    @Override
    protected void initContent() {
        setContentView(inflater.inflate(R.layout.dialog_update_ordinary_app, null));
        messageView = (TextView) findViewById(R.id.dialog_tv_update_msg);
        updateButton = (TextView) findViewById(R.id.dialog_btn_update);
        cancelButton = (TextView) findViewById(R.id.dialog_btn_cancel);
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        showUpdateMessage();
        setCanceledOnTouchOutside(false);
    }

    private void showUpdateMessage(){
        // Guards against a call made before the views are bound; an empty stored description
        // leaves the layout's default text.
        if (messageView != null){
            String text = DailyUpdateGsonBean.restore().getBigUpdDesc();
            if (!TextUtils.isEmpty(text)){
                messageView.setText(text);
            }
        }
    }

    /**
     * Every button dismisses the dialog and records the current big update version, so cancel also
     * marks this update as handled.
     */
    @Override
    public void onClick(View view) {
        dismiss();
        LockerConfig.setMainLastBigUpdateVersion();
        switch (view.getId()) {
            case R.id.dialog_btn_update:
                IntentUtils.openPlayStore(PGApp.getContext().getPackageName());
                Analytics.getInstance().logEvent("H_UpDate", "middleInApp", "Update");
                break;
            default:
                break;
        }
    }
}
