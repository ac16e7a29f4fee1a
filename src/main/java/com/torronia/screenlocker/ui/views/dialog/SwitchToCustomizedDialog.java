/*
 * Two-button dialog on the dialog_pwd_guard layout whose message depends on the type passed to the
 * constructor. It reports taps to an optional ClickListener and closes after either one. Both
 * buttons are recolored: skip takes the blue color and go the gray one.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.UIUtils;

public class SwitchToCustomizedDialog extends PinDialog implements View.OnClickListener {
    
    private int type;

    public SwitchToCustomizedDialog(Context context, int type) {
        super(context, R.style.DefaultDialog);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterSize();
    }

    @Override
    protected void initView() {
        View view = inflater.inflate(R.layout.dialog_pwd_guard, null);
        setContentView(view);

        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView contentView = (TextView) view.findViewById(R.id.tv_content);
        TextView skipView = (TextView) view.findViewById(R.id.tv_skip);
        skipView.setTextColor(UIUtils.getColorRes(R.color.color_blue));
        TextView goView = (TextView) view.findViewById(R.id.tv_go);
        goView.setTextColor(UIUtils.getColorRes(R.color.color_text_gray));

        // Title text is set while the title stays hidden, so it shows only if its visibility is
        // changed later.
        titleView.setVisibility(View.GONE);
        titleView.setText(R.string.you_close_pwd);
        // A type of 2 selects the wallpaper message; any other value, such as 0 or 1, selects the
        // password message.
        contentView.setText(type == 2 ?
                R.string.dialog_switch_custom_wallpaper_content :
                R.string.dialog_switch_custom_pw_content);
        skipView.setText(R.string.dialog_switch_custom_right_btn);
        goView.setText(R.string.dialog_switch_custom_left_btn);

        skipView.setOnClickListener(this);
        goView.setOnClickListener(this);
    }

    /**
     * Read only in onClick; when null, a tap just dismisses.
     */
    private ClickListener listener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go:
                if (listener != null) {
                    listener.onGo();
                }
                break;
            case R.id.tv_skip:
                if (listener != null) {
                    listener.onSkip();
                }
                break;
        }
        // Runs after the callback for every click, so the listener is called while the dialog is
        // still showing.
        dismiss();
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onSkip();

        void onGo();
    }
}
