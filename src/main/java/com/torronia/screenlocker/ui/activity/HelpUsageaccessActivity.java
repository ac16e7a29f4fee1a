/*
 * Guides the user to grant usage access. The button opens the system settings page, then a
 * PollingTask repeatedly checks ProventPermissionUtil until access is granted. Once access is
 * granted, the polling condition relaunches this activity and disables the button. onResume also
 * syncs the button state, and onDestroy stops any poll still running.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.threading.PollingTask;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.cover.util.ProventPermissionUtil;

/**
 * @class HelpUsageaccessActivity
 */
public class HelpUsageaccessActivity extends BaseActivity{

    protected TextView settingButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, HelpUsageaccessActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_help_usageaccess;
    }

    @Override
    protected void init() {
        settingButton = (TextView) findViewById(R.id.help_usageaccess_tv_set);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettingClick();
            }
        });
        setTitle(R.string.help_usageaccess_title);
    }

    @Override
    public void initWithContext(Context context) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button is enabled only while access is still missing, and this is checked again each
        // time the screen returns.
        if(ProventPermissionUtil.isUsageAccessGranted(this)){
            settingButton.setEnabled(false);
        }else {
            settingButton.setEnabled(true);
        }
    }

    /**
     * At most one poll is kept; a new tap stops the previous one before starting another.
     */
    private PollingTask usageObserver;

    private void onSettingClick() {
        ProventPermissionUtil.openUsageAccessSettings(this);
        if (usageObserver != null) {
            usageObserver.stop();
        }
        usageObserver = new PollingTask(new PollingTask.Condition() {
            @Override
            public boolean isSatisfied() {
                // Returning true reports the condition met; false leaves it pending for the next
                // check.
                if (ProventPermissionUtil.isUsageAccessGranted(HelpUsageaccessActivity.this)) {
                    HelpUsageaccessActivity.start(HelpUsageaccessActivity.this);
                    settingButton.setEnabled(false);
                    return true;
                }
                return false;
            }
        });
        usageObserver.poll();

        SuspendGuideActivity.start(this, 200L, 3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here keeps the condition from reaching into this activity after it is
        // destroyed.
        if (usageObserver != null) {
            usageObserver.stop();
            usageObserver = null;
        }
    }
}
