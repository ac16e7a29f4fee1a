/*
 * Warns that usage access is off and offers a way to turn it on. The open button starts a poll on
 * usage access and opens its settings page together with an overlay guide. A "never" toggle saves
 * the user's choice in LockerConfig, while back or feedback close the page.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.threading.PollingTask;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.cover.util.ProventPermissionUtil;

public class PermissionUsageaccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView neverView;
    private PollingTask poller;

    /**
     * Static launcher for any context; the poller also calls it to bring the page forward again.
     */
    public static void openPage(Context context) {
        Intent intent = new Intent(context, PermissionUsageaccessActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }
    @Override
    protected void init() {
        neverView = (TextView) findViewById(R.id.permission_warn_tv_never);
        findViewById(R.id.permission_warn_tv_open).setOnClickListener(this);
        findViewById(R.id.permission_warn_tv_feedback).setOnClickListener(this);
        findViewById(R.id.permission_warn_iv_back).setOnClickListener(this);
        neverView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_permission_warn_usageaccess;
    }

    @Override
    public void initWithContext(Context context) {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.permission_warn_tv_open:
                //引导用户打开Usage access界面
                ProventPermissionUtil.openUsageAccessSettings(this);
                // Stopping the old poller before replacing it keeps repeated taps from leaving
                // earlier pollers running where nothing can stop them.
                if (poller != null) {
                    poller.stop();
                }
                // On grant the poller reopens this page, and onResume then finishes it, so the
                // user lands back here only long enough to close it.
                poller = new PollingTask(new PollingTask.Condition() {
                    @Override
                    public boolean isSatisfied() {
                            boolean canceled = ProventPermissionUtil.isUsageAccessGranted(PermissionUsageaccessActivity.this);
                        if (canceled) {
                            PermissionUsageaccessActivity.openPage(PermissionUsageaccessActivity.this);
                        }
                        return canceled;
                    }
                });
                poller.poll();

                // The guide activity is started after polling has begun, with 500L and 3.
                SuspendGuideActivity.start(this, 500L, 3);
                break;
            case R.id.permission_warn_iv_back:
                finish();
                break;
            case R.id.permission_warn_tv_feedback:
                FeedbackActivity.start(this);
                // Finishes after opening feedback so that returning from it does not land on this
                // page.
                finish();
                break;
            case R.id.permission_warn_tv_never:
                // Flips the view's selected state and writes the same value to config, so the view
                // and the stored flag always change together.
                if (neverView.isSelected()){
                    neverView.setSelected(false);
                    LockerConfig.setPermissionUsageaccessNeverStatus(false);
                } else {
                    neverView.setSelected(true);
                    LockerConfig.setPermissionUsageaccessNeverStatus(true);
                }
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        //使用情況
       if (ProventPermissionUtil.isUsageAccessGranted(this)){
           finish();
       }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling so that no later poll can reopen a page that has already been destroyed.
        if (poller != null) {
            poller.stop();
            poller = null;
        }
    }

}
