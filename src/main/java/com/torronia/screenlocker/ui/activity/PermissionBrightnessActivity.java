/*
 * Shows a screen that asks the user to grant the system write-settings permission. Tapping open
 * sends the user to the system settings page for this package and starts a DetectionTask that
 * polls the permission; once it is granted, the task closes and relaunches this screen, and
 * onPermissionCheck then moves on to MainNewActivity. The never option flips a stored preference,
 * feedback opens FeedbackActivity, and back closes the screen. Coming back from the settings page
 * with the permission granted also finishes it.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.operator.thread.DetectionTask;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.cover.util.GCommons;

public class PermissionBrightnessActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Builds an explicit intent for this activity and passes it to GCommons to start from the
     * given context.
     */
    public static void start(Context context){
        Intent intent = new Intent(context , PermissionBrightnessActivity.class);
        GCommons.startActivitySafely(context , intent);
    }

    private TextView neverTv;
    /**
     * Reassigned with a new poller on every tap of the open button.
     */
    private DetectionTask detectionTask;

    @Override
    protected void initView() {
        // Kept in a field because onClick reads and flips its selected state.
        neverTv = (TextView) findViewById(R.id.permission_warn_tv_never);
        findViewById(R.id.permission_warn_tv_open).setOnClickListener(this);
        findViewById(R.id.permission_warn_tv_feedback).setOnClickListener(this);
        findViewById(R.id.permission_warn_iv_back).setOnClickListener(this);
        neverTv.setOnClickListener(this);
    }

    @Override
    public void onPermissionCheck(Context context) {
        // hasWriteSettingsPermission is false below Android M, so on those versions this check
        // never moves on to the main screen.
        if(hasWriteSettingsPermission()){
            MainNewActivity.start(this);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.permission_warn_iv_back:
                finish();
                break;
            case R.id.permission_warn_tv_feedback:
                FeedbackActivity.start(this);
                finish();
                break;
            case R.id.permission_warn_tv_never:
                // The view's selected state and the stored never flag are flipped together, so
                // each tap keeps them in step.
                if(neverTv.isSelected()){
                    neverTv.setSelected(false);
                    LockerConfig.setPermissionBrightnessNeverStatus(false);
                }else{
                    neverTv.setSelected(true);
                    LockerConfig.setPermissionBrightnessNeverStatus(true);
                }
                break;
            case R.id.permission_warn_tv_open:
                // The settings page is launched before polling starts, so the task checks while
                // the user is on that page.
                requestWriteSettings();
                // Polls until the write-settings permission is granted, then reopens this screen
                detectionTask = new DetectionTask(new DetectionTask.ITask() {
                    @Override
                    public boolean isFinished() {
                        boolean isFinished = hasWriteSettingsPermission();
                        if(isFinished){
                            restartActivity();
                        }
                        return isFinished;
                    }
                });
                detectionTask.scheduleCheck();
                break;
        }
    }

    private boolean hasWriteSettingsPermission(){
        // Short-circuits on API levels below 23, where Settings.System.canWrite does not exist,
        // and returns false there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this);
    }

    private void restartActivity(){
        // Finishing first and then starting a fresh instance makes the new instance run its
        // permission check, which forwards to the main screen.
        finish();
        GCommons.startActivityForClass(this, PermissionBrightnessActivity.class);
    }

    private void requestWriteSettings(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent writeIntent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package URI makes the settings page open on this app's own entry and not on the
            // full list.
            writeIntent.setData(Uri.parse("package:" + getPackageName()));
            // Request code 1 is the value matched in onActivityResult.
            startActivityForResult(writeIntent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the write-settings request is handled; the screen closes only if the permission is
        // now held.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(PermissionBrightnessActivity.this)) {
                finish();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_permission_warn_brightness;
    }
}
