/*
 * Small dialog, placed at window coordinates given by the caller, that offers three display
 * choices for an app's notifications. Each choice reports a fixed index to the OnSelectedListener
 * passed to the constructor, and then the dialog closes.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.views.dialog.BaseAlertDialog;

/**
 * 编辑消息栏对应APP弹框
 */
public class EditNotificationAppDialog extends BaseAlertDialog implements View.OnClickListener {

    private int posX;
    private int posY;
    private OnSelectedListener listener;

    public EditNotificationAppDialog(Context context,int x, int y   ,OnSelectedListener listener) {
        super(context, R.style.dialog);
        this.posX = x;
        this.posY = y;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The stored x and y become the window offsets; TOP gravity makes y an offset from the top
        // of the screen.
        lp.x = posX;
        lp.y = posY;
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_not_show).setOnClickListener(this);
        findViewById(R.id.tv_display).setOnClickListener(this);
        findViewById(R.id.tv_only_display_message_count).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The index does not follow the order in which initData wires the views: display is 0, do
        // not show is 1, and count only is 2, so listeners must rely on this mapping.
        switch (v.getId()) {
            case R.id.tv_display:
                listener.onSelected(0);
                break;
            case R.id.tv_not_show:
                listener.onSelected(1);
                break;
            case R.id.tv_only_display_message_count:
                listener.onSelected(2);
                break;
            default:
                break;
        }
        // Runs after the switch, so a click on any wired view closes the dialog once the listener
        // has returned.
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_edit_notification_app;
    }

    @Override
    protected void initViews(Context context) {

    }

    public interface OnSelectedListener {
        /**
         * selectedIndex is 0, 1 or 2, as mapped in onClick.
         */
        void onSelected(int selectedIndex);
    }
}
