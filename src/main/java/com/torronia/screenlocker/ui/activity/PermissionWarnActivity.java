/*
 * Warns that the float-window permission is missing and sends the user to grant it. Each time the
 * page is created it records that the warning was shown. The open button picks a vendor or
 * standard settings screen and polls until isFloatWindowBlocked turns false, then shows a toast
 * and reopens the page. onResume closes the page when FloatWindowUtil.isWindowAlterClose returns
 * false, which is a different check from the one the poller uses.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.threading.PollingTask;
import com.torronia.screenlocker.ui.cover.util.CoverHelper;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.cover.util.FloatWindowUtil;
import com.torronia.screenlocker.utils.DeviceUtils;
import com.torronia.screenlocker.utils.ToastUtils;

public class PermissionWarnActivity extends BaseActivity implements View.OnClickListener {
    private PollingTask poller;

    /**
     * Used by outside callers and by the poller to bring the page forward.
     */
    public static void openPage(Context context) {
        Intent intent = new Intent(context, PermissionWarnActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void init() {
        findViewById(R.id.permission_warn_tv_open).setOnClickListener(this);
        findViewById(R.id.permission_warn_tv_feedback).setOnClickListener(this);
        findViewById(R.id.permission_warn_iv_back).setOnClickListener(this);
        // Set on every creation of the page, not only the first.
        LockerConfig.setPermissionWarnStatus(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_permission_warn;
    }

    @Override
    public void initWithContext(Context context) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.permission_warn_tv_open:
                // Same device split as OpenPermissionActivity: MIUI, EMUI, Huawei or below API 23
                // go to the vendor page, with emui 1 on MIUI and 2 otherwise.
                if (DeviceUtils.isMiui() || DeviceUtils.isEmotionUi() || DeviceUtils.isHuawei() || Build.VERSION.SDK_INT < 23) {
                    byte emui = (byte) (DeviceUtils.isMiui() ? 1 : 2);
                    FloatWindowUtil.goToFloatWindowSetting(this, emui);

                    SuspendGuideActivity.startDelayed(this, 200L, 1, emui);
                } else {
                    //6.0系统弹开启悬浮窗口系统界面
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    CoverUtils.startActivitySafely(this, intent);
                }
                // The previous poller is stopped before the field is replaced, so it cannot be
                // left running where nothing can reach it.
                if (poller != null) {
                    poller.stop();
                }
                poller = new PollingTask(new PollingTask.Condition() {
                    @Override
                    public boolean isSatisfied() {
                        // On those devices the EMUI guide flag is set on each poll, before the
                        // block state is checked.
                        if (DeviceUtils.isEmotionUi() || DeviceUtils.isHuawei()) {
                            LockerConfig.setShowedEmuiWinGuide(true);
                        }
                        boolean canceled = !CoverHelper.isFloatWindowBlocked();
                        if (canceled) {
                            // On success the toast confirms the grant and openPage brings this
                            // page back, where onResume can then close it.
                            ToastUtils.showShortToastRes(R.string.permission_ok);
                            PermissionWarnActivity.openPage(PermissionWarnActivity.this);
                        }
                        return canceled;
                    }
                });
                poller.poll();
                break;
            case R.id.permission_warn_iv_back:
                finish();
                break;
            case R.id.permission_warn_tv_feedback:
                FeedbackActivity.start(this);
                // Finishes after launching feedback so that Back from there does not return here.
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!FloatWindowUtil.isWindowAlterClose()) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling after destruction so that no later poll reopens the page.
        if (poller != null) {
            poller.stop();
            poller = null;
        }
    }
}
