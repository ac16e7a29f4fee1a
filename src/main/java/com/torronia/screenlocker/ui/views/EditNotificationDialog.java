/*
 * Shows a dialog near a caller-given position with three notification display choices. The choice
 * is reported to the listener as an integer code, and the dialog then closes. The codes are 0 to
 * display, 1 to not show and 2 to show only the message count.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.views.dialog.PlainBaseDialog;

public class EditNotificationDialog extends PlainBaseDialog implements View.OnClickListener {
    private NotificationOptionListener listener;
    private int x;
    private int y;

    public EditNotificationDialog(Context context, int x, int y, NotificationOptionListener listener) {
        super(context, R.style.dialog);
        this.x = x;
        this.y = y;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = x;
        params.y = y;
        params.gravity = Gravity.TOP;
        getWindow().setAttributes(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_edit_notification_app;
    }

    @Override
    protected void findViews() {
        this.findViewById(R.id.tv_not_show).setOnClickListener(this);
        this.findViewById(R.id.tv_display).setOnClickListener(this);
        this.findViewById(R.id.tv_only_display_message_count).setOnClickListener(this);
    }

    @Override
    protected void initData(Context context) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_display:
                listener.onOptionSelected(0);
                break;
            case R.id.tv_only_display_message_count:
                listener.onOptionSelected(2);
                break;
            case R.id.tv_not_show:
                listener.onOptionSelected(1);
                break;
        }
        dismiss();
    }

    public interface NotificationOptionListener {
        void onOptionSelected(int option);
    }
}
