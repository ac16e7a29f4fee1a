/*
 * Update prompt using the Translucent_NoTitle style, filled with the big-update description from
 * the restored DailyUpdateGsonBean. Touching outside does not close it. Either button dismisses it
 * and records the last big update version in LockerConfig. Only the update button also opens the
 * Play Store page for this app's own package and logs an analytics event.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.utils.IntentUtils;

/**
 * 大更新弹框
 */
public class UpdateBigDialog extends PinDialog implements View.OnClickListener {

    private TextView updateMsgView;
    private TextView updateButton;
    private TextView cancelButton;

    public UpdateBigDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
    }

    @Override
    protected void initView() {
        setContentView(inflater.inflate(R.layout.dialog_update_ordinary_app, null));

        updateMsgView = (TextView) findViewById(R.id.dialog_tv_update_msg);
        updateButton = (TextView) findViewById(R.id.dialog_btn_update);
        cancelButton = (TextView) findViewById(R.id.dialog_btn_cancel);

        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        showUpdateDesc();

        setCanceledOnTouchOutside(false);
    }

    private void showUpdateDesc() {
        if (updateMsgView != null) {
            String desc = DailyUpdateGsonBean.restore().getBigUpdDesc();
            // An empty or null description leaves the text defined by the layout in place.
            if (!TextUtils.isEmpty(desc)) {
                updateMsgView.setText(desc);
            }
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Recorded for both buttons, so cancel counts the same as update for this stored version.
        LockerConfig.setMainLastBigUpdateVersion();
        switch (v.getId()) {
            case R.id.dialog_btn_update:
                IntentUtils.openPlayStore(PGApp.getAppContext().getPackageName());
                AnalyticsManager.getInstance().logEventWithParam("H_UpDate", "middleInApp", "Update");
                break;
        }
    }
}
