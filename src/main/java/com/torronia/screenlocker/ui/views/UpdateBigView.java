/*
 * Inflates an update prompt into this layout, fills its message from the stored daily update
 * description, and passes taps on the update and cancel buttons to an optional listener. All views
 * are found in the constructor, so the class needs a layout holding every id it looks up.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;

public class UpdateBigView extends LinearLayout implements View.OnClickListener {
    protected Context context;
    private TextView messageView;
    private TextView updateButton;
    private TextView cancelButton;
    private View backgroundView;
    private UpdateActionListener actionListener;

    public UpdateBigView(Context context) {
        this(context, null);
    }

    public UpdateBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        // Runs after initViews, since it writes into messageView and backgroundView.
        bindDescription();
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(this.context, R.layout.dialog_update_ordinary_app, this);
        messageView = (TextView) findViewById(R.id.dialog_tv_update_msg);
        updateButton = (TextView) findViewById(R.id.dialog_btn_update);
        cancelButton = (TextView) findViewById(R.id.dialog_btn_cancel);
        backgroundView = findViewById(R.id.dialog_update_ordinary);
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindDescription() {
        // Fixed at false, so the light tint is the one applied.
        boolean isDarkSystem = false;
        applyBackgroundTint(isDarkSystem);
        if (messageView != null) {
            String description = DailyUpdateGsonBean.restore().getBigUpdDesc();
            // A null or empty stored description leaves the layout's own text in place.
            if (!TextUtils.isEmpty(description)) {
                messageView.setText(description);
            }
        }
    }

    private void applyBackgroundTint(boolean isDarkSystem) {
        // Both colors are ARGB strings with the alpha byte first, so each is only a faint overlay
        // of white or black.
        int lightTint = Color.parseColor("#18ffffff");
        int darkTint = Color.parseColor("#1a000000");
        backgroundView.setBackgroundColor(!isDarkSystem ? lightTint : darkTint);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_btn_cancel:
                if (actionListener != null) {
                    actionListener.onCancelClicked();
                }
                break;
            case R.id.dialog_btn_update:
                if (actionListener != null) {
                    actionListener.onUpdateClicked();
                }
                break;
        }
    }

    public void setClickListener(UpdateActionListener listener) {
        this.actionListener = listener;
    }

    public interface UpdateActionListener {
        void onUpdateClicked();
        void onCancelClicked();
    }
}
