/*
 * Shows the guide screen for a disabled locker, with a single enable button. Tapping it sets the
 * locker flag, starts ScreenLockerService, finishes this screen and opens MainNewActivity. A first
 * Back press sends the user to the home screen instead of closing the screen.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.service.ScreenLockerService;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;

public class StartAppActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        CoverUtils.startActivitySafely(context, new Intent(context, StartAppActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_app;
    }

    @Override
    protected void init() {
        TextView enableTV = (TextView) findViewById(R.id.start_app_tv_enable);
        enableTV.setOnClickListener(this);
    }

    @Override
    public void initWithContext(Context context) {

    }

    private void openMainActivity() {
        finish();
        // Calling finish() before startActivity still launches the next screen, because finish
        // only marks this activity for removal.
        startActivity(new Intent(this, MainNewActivity.class));
    }

    private void enableLocker() {
        LockerConfig.setLockOpen(true);
        ScreenLockerService.start(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        // Only the first Back event (repeat count 0) is handled here, so holding the key doesn't
        // fire goHome repeatedly; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            isHandle = true;
            goHome();
        }else{
            isHandle = super.onKeyDown(keyCode,event);
        }
        return isHandle;
    }

    private void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Starts the launcher's home screen as a new task, leaving this activity in its own task
        // underneath.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_app_tv_enable:
                enableLocker();
                openMainActivity();
                break;
            default:
                break;
        }
    }

}
