package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;

/**
 * Layout setup happens in the PlainBaseDialog constructor, so views are ready as soon as the
 * dialog is constructed.
 */
public class PasswordGuardDialog extends PlainBaseDialog implements View.OnClickListener {

    TextView confirmView;

    TextView contentView;

    TextView skipView;

    ImageView grayLine;

    private PasswordGuardListener listener;

    public PasswordGuardDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pwd_guard;
    }

    @Override
    protected void findViews() {
        contentView = (TextView) findViewById(R.id.tv_content);
        skipView = (TextView) findViewById(R.id.tv_skip);
        confirmView = (TextView) findViewById(R.id.tv_go);
        // Only the confirm button has a click listener; the skip view and gray line are hidden in
        // initDialog.
        confirmView.setOnClickListener(this);
        grayLine = (ImageView) findViewById(R.id.iv_gray_line);
    }

    @Override
    protected void initData(Context context) {
        initDialog();
        confirmView.setText(R.string.confirm);
        contentView.setText(R.string.guide_success_leam);
    }

    private void initDialog() {
        skipView.setVisibility(View.GONE);
        grayLine.setVisibility(View.GONE);
    }

    public void setListener(PasswordGuardListener listener) {
        this.listener = listener;
    }

    /**
     * The dialog does not dismiss itself; closing it is left to the listener.
     */
    @Override
    public void onClick(View view) {
        if (listener != null){
            listener.onConfirm();
        }
    }

    public interface PasswordGuardListener {

        void onConfirm();

    }
}
