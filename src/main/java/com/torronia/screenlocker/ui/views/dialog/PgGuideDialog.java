/*
 * A two-button guide prompt. onCreate inflates the guard layout, replaces its content text with
 * the guide_learn string and sets the window to 80% of the screen width. Either button closes the
 * dialog; only the go button first opens GuideMixedViewActivity with the stored context.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.activity.GuideMixedViewActivity;

public class PgGuideDialog extends Dialog implements View.OnClickListener {
    /**
     * The inflater, the display metrics and the activity start all use this constructor context
     * rather than getContext().
     */
    private Context context;

    public PgGuideDialog(Context context) {
        super(context, R.style.DefaultDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Width is set after the content; for example, 0.8 of a 1440 px wide display gives 1152
        // px.
        applyWidth();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pwd_guard, null);
        setContentView(contentView);

        TextView contentView1 = (TextView) contentView.findViewById(R.id.tv_content);
        contentView.findViewById(R.id.tv_skip).setOnClickListener(this);
        contentView.findViewById(R.id.tv_go).setOnClickListener(this);
        contentView1.setText(R.string.guide_learn);
    }

    private void applyWidth() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        attributes.width = (int) (metrics.widthPixels * 0.8);
        window.setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_go) {
            GuideMixedViewActivity.start(context);
        }
        dismiss();
    }
}
