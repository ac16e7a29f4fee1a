/*
 * A dialog-styled activity asks how notifications from a newly seen app should be handled. The
 * string given to start is kept as appKey, and its label is looked up for the prompt. Each button
 * stores a display/onlyPopup pair through MessageDao on a background thread and then finishes.
 * Leaving without choosing stores display 1 and onlyPopup 1.
 */
package com.torronia.screenlocker.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;

/**
 * 《新增应用时是否显示》对话框
 */
public class NewAppNotifySettingActivity extends Activity implements View.OnClickListener {

    private TextView tipView;
    private String appName;
    private String appKey;

    /**
     * 是否显示设置对话框
     */
    public static void start(Context context, String appName) {
        Intent it = new Intent(context, NewAppNotifySettingActivity.class);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        it.putExtra("k_name", appName);
        context.startActivity(it);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_app_notification_setting);
        // Runs after setContentView and makes the window full width, content height and centred,
        // with the decor padding removed.
        configureWindow();
        initViews();
        bindAppInfo();
    }


    protected void initViews() {
        tipView = findViewById(R.id.tv_tip);
        findViewById(R.id.tv_not_show).setOnClickListener(this);
        findViewById(R.id.tv_display).setOnClickListener(this);
        findViewById(R.id.tv_only_display_message_count).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras. bindAppInfo runs only from
        // onCreate, though.
        setIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With no button pressed before stopping, this saves (1, 1), the same as "only display
        // message count". When onClick finishes the activity, hasChosen is already true, so
        // nothing is inserted a second time.
        if (!hasChosen) saveChoice(1, 1);
    }

    /**
     * Set in onClick before finish() so that onStop skips its default save.
     */
    private boolean hasChosen;

    private void bindAppInfo() {
        appKey = getIntent().getStringExtra("k_name");
        appName = PackageUtils.getAppLabel(PGApp.getContext(), appKey);
        tipView.setText(String.format(getString(R.string.diaplay_new_app_dialog_tip), appName));
    }

    private void configureWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The missing break makes the message-count case fall into the display case. The resulting
        // (display, onlyPopup) pairs are: count gives (1, 1), display gives (1, 0), and not show
        // gives (0, 0).
        int display = 0, onlyPopup = 0;
        switch (v.getId()) {
            case R.id.tv_only_display_message_count:
                onlyPopup = 1;
            case R.id.tv_display:
                display = 1;
                break;
            case R.id.tv_not_show:
            default:break;
        }
        hasChosen = true;
        saveChoice(display, onlyPopup);
        finish();
    }

    /**
     * The Runnable captures display and onlyPopup, but it reads the appName and appKey fields only
     * when it runs on the background thread.
     */
    private void saveChoice(int display, int onlyPopup) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                MsgAppBean bean = new MsgAppBean(appName, appKey, display, onlyPopup);
                MessageDao.getInstance().insertMsgAppBean(bean);
            }
        });
    }
}
