/*
 * Single-button alert built on BaseAlertDialog with the dialog_pwd_guard layout. The skip button
 * and the divider line are hidden, the go button reads "confirm", and tapping it calls the
 * optional listener's onConfirm.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class SuccessLearnDialog extends BaseAlertDialog implements View.OnClickListener {

    TextView contentView;
    TextView skipView;
    TextView goView;
    ImageView grayLine;

    private OnClickListener listener;

    public SuccessLearnDialog(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        contentView = (TextView) findViewById(R.id.tv_content);
        skipView = (TextView) findViewById(R.id.tv_skip);
        goView = (TextView) findViewById(R.id.tv_go);
        goView.setOnClickListener(this);
        grayLine = (ImageView) findViewById(R.id.iv_gray_line);
    }

    @Override
    protected void initViews(Context mContext) {
        // Uses the fields assigned in initData, so initData must have run before initViews or
        // these calls hit null views.
        init();

        goView.setText(R.string.confirm);
        contentView.setText(R.string.guide_success_leam);
    }

    private void init() {
        skipView.setVisibility(View.GONE);
        grayLine.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pwd_guard;
    }

    public interface OnClickListener {
        void onConfirm();
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only goView has this click listener set, and the dialog does not dismiss itself here.
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
