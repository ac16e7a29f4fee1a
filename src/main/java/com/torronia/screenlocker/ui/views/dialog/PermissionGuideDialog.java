/*
 * Shows a full-width bottom sheet guiding the user through battery settings, with text chosen by
 * platform version. A tap anywhere on its content closes it.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.ToastUtils;

/**
 * Permission Guide Dialog: shows the Samsung battery setting guide
 */
public class PermissionGuideDialog extends BaseDialog {
    private Context context;
    private TextView titleText;
    private TextView modeText;
    private View batteryLayout;

    public PermissionGuideDialog(Context context) {
        super(context, R.style.DefaultDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen width, docked to the bottom, with the BottomAnim window animation.
        showBottom();
    }

    @Override
    protected void initContent() {
        View contentView = inflater.inflate(R.layout.dialog_permission_guide, null);
        titleText = (TextView) contentView.findViewById(R.id.permission_guide_tv_title);
        modeText = (TextView) contentView.findViewById(R.id.tv_mode);
        batteryLayout = contentView.findViewById(R.id.lay_samsung_battery);
        setContentView(contentView);
        // The whole content view is clickable, so any tap inside the sheet closes it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * super.show runs onCreate on first use, which fills the view fields; the null checks skip
     * updates if they are still missing.
     */
    public void showGuide(){
        super.show();
        if (titleText != null){
            // API 24 and later get the newer guide text with the mode line hidden; older releases
            // get the other text and show the mode line. Html.fromHtml turns the markup into
            // styled text.
            if (Build.VERSION.SDK_INT >= 24){
                titleText.setText(Html.fromHtml(ToastUtils.getStringSafe(R.string.permission_samsung_v7_battery_auto_guide_des)));
                modeText.setVisibility(View.GONE);
            }else {
                titleText.setText(Html.fromHtml(ToastUtils.getStringSafe(R.string.permission_samsung_battery_auto_guide_des)));
                modeText.setVisibility(View.VISIBLE);
            }
        }
        if (batteryLayout != null){
            batteryLayout.setVisibility(View.VISIBLE);
        }
    }
}
