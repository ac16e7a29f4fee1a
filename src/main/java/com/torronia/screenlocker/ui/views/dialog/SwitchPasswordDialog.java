package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.ToastUtils;

public class SwitchPasswordDialog extends BaseDialog implements View.OnClickListener {

    private SwitchPasswordListener listener;

    private int dialogMode;

    /**
     * Mode 2 shows the custom wallpaper text; any other mode shows the custom password text.
     */
    public SwitchPasswordDialog(Context context, int mode) {
        super(context, R.style.DefaultDialog);
        this.dialogMode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCentered();
    }

    @Override
    protected void initContent() {
        View view = inflater.inflate(R.layout.dialog_pwd_guard, null);
        setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        TextView skip = (TextView) view.findViewById(R.id.tv_skip);
        skip.setTextColor(ToastUtils.getColor2(R.color.color_blue));
        TextView confirm = (TextView) view.findViewById(R.id.tv_go);
        confirm.setTextColor(ToastUtils.getColor2(R.color.color_text_gray));
        // The title is hidden, so the text set on the next line is never displayed.
        title.setVisibility(View.GONE);
        title.setText(R.string.you_close_pwd);
        content.setText(dialogMode == 2 ? R.string.dialog_switch_custom_wallpaper_content : R.string.dialog_switch_custom_pw_content);
        skip.setText(R.string.dialog_switch_custom_right_btn);
        confirm.setText(R.string.dialog_switch_custom_left_btn);
        skip.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    /**
     * Both buttons forward to the listener if one is set, and the dialog always closes afterwards.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.tv_skip:
                if (listener != null){
                    listener.onSkip();
                }
                break;
            default:
                break;
        }

        dismiss();
    }

    public void setListener(SwitchPasswordListener listener) {
        this.listener = listener;
    }

    public interface SwitchPasswordListener {

        void onSkip();

        void onConfirm();
    }
}
