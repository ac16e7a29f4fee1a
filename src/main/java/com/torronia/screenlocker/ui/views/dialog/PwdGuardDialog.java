/*
 * Offers to open the password guide or skip it. Either button closes the dialog, and only the go
 * button first starts the guide activity.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.activity.GuideMixedViewActivity;

/**
 * Prompt dialog of user set password learning or skipping
 */
public class PwdGuardDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for inflating the layout, reading screen metrics and starting the guide activity.
     */
    private Context context;

    public PwdGuardDialog(Context context) {
        super(context, R.style.DefaultDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView sets the content before initWindow fixes the width at 80% of the screen, for
        // example 864 pixels on a 1080-pixel screen.
        super.onCreate(savedInstanceState);
        initView();
        initWindow();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pwd_guard, null);
        setContentView(contentView);
        // The body text is set in code, replacing whatever the layout defines.
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
        contentView.findViewById(R.id.tv_skip).setOnClickListener(this);
        contentView.findViewById(R.id.tv_go).setOnClickListener(this);
        tvContent.setText(R.string.guide_learn);
    }

    private void initWindow() {
        Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        final float scale = context.getResources().getDisplayMetrics().widthPixels;
        wl.width = (int) ((double) scale * 0.8);
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        // Skip and any other click fall to default. dismiss runs for every click, after the
        // activity start for go.
        switch (v.getId()) {
            case R.id.tv_go:
                GuideMixedViewActivity.start(context);
                break;
            default:
                break;
        }
        dismiss();
    }
}
