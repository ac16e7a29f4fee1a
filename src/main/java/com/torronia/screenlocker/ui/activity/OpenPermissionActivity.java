/*
 * Guides the user through granting up to three permissions before the main screen opens: the
 * float-window state checked by isFloatWindowBlocked, notification-listener access and usage
 * access. Other code calls checkAndRedirect as the entry gate; it either turns the lock on or
 * launches this screen. Tapping a row opens the matching settings page and starts a PollingTask
 * that relaunches this activity once that permission reads as granted. onResume then either moves
 * on to MainNewActivity or calls refreshState. All three rows share the one poller field, and
 * settingStarted, set by the first row tap, lets refreshState start updating the rows.
 */
package com.torronia.screenlocker.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.service.ScreenLockerService;
import com.torronia.screenlocker.threading.PollingTask;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.cover.util.BoostPermissionUtil;
import com.torronia.screenlocker.ui.cover.util.CoverHelper;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.cover.util.FloatWindowUtil;
import com.torronia.screenlocker.ui.cover.util.ProventPermissionUtil;
import com.torronia.screenlocker.ui.views.dialog.ConfirmDialog;
import com.torronia.screenlocker.utils.DeviceUtils;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Description : 开启权限主页.
 */
public class OpenPermissionActivity extends Activity implements View.OnClickListener {
    private FrameLayout activateLayout, boostLayout, proventLayout;
    private ImageView activateIcon,boostIcon,proventIcon;
    private TextView skipView;
    private PollingTask poller;
    private ConfirmDialog skipDialog;
    /**
     * False until a permission row has been tapped; until then refreshState leaves the rows'
     * enabled state and icons as they were inflated.
     */
    private boolean settingStarted = false;

    /**
     *
     * @return 检测是否打开权限，如果没打开就返回true
     */
    public static boolean checkAndRedirect(Context context) {
        // Returns true only when the cover permission is missing and this screen has been
        // launched. The first-install flag links the two branches: a call without permission sets
        // it, and the next call with permission turns the lock on, clears the flag and starts
        // ScreenLockerService with code 5. Example: denied, then granted, then granted again
        // returns true, false, false, and the service is started only on the second call.
        boolean showGuide = false;
        if (CoverHelper.isCoverPermissionGranted(context)) {
            boolean firstInst = LockerConfig.isFirstInstallTimeShowCover();
            if (firstInst) {
                LockerConfig.setLockOpen(true);
                LockerConfig.setFirstInstallTimeShowcover(false);
                ScreenLockerService.start(context, (byte) 5);
            }
        } else {
            LockerConfig.setLockOpen(false);
            LockerConfig.setFirstInstallTimeShowcover(true);
            Intent intent = new Intent(context, OpenPermissionActivity.class);
            CoverUtils.startActivitySafely(context, intent);

            showGuide = true;
        }
        return showGuide;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that text views inflated by this activity get
        // its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_permission);
        initViews();
    }

    private void initViews(){
        activateLayout = (FrameLayout) findViewById(R.id.open_permission_layout_activate);
        boostLayout = (FrameLayout) findViewById(R.id.open_permission_layout_boost);
        proventLayout = (FrameLayout) findViewById(R.id.open_permission_layout_provent);

        activateIcon = (ImageView) findViewById(R.id.open_permission_iv_activate);
        boostIcon = (ImageView) findViewById(R.id.open_permission_iv_boost);
        proventIcon = (ImageView) findViewById(R.id.open_permission_iv_provent);

        skipView = (TextView) findViewById(R.id.open_permission_tv_skip);
        TextView feedbackView = (TextView) findViewById(R.id.open_permission_tv_feedback);

        // The activate row is shown while isFloatWindowBlocked() is true, unlike the other two
        // rows, which are shown while their permission is missing. The poller below treats a false
        // value from this call as "granted".
        boolean hasActivate = CoverHelper.isFloatWindowBlocked();
        boolean hasBoost = CoverHelper.isNotificationAccessGranted(this);
        boolean hasProvent = CoverHelper.isUsageAccessGranted(this);
        // Visibility is decided only here; refreshState changes enabled state and icons but never
        // visibility, so a row granted later stays on screen.
        activateLayout.setVisibility(hasActivate ? View.VISIBLE : View.GONE);
        boostLayout.setVisibility((!hasBoost) ? View.VISIBLE : View.GONE);
        proventLayout.setVisibility((!hasProvent) ? View.VISIBLE : View.GONE);


        activateLayout.setOnClickListener(this);
        boostLayout.setOnClickListener(this);
        proventLayout.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        skipView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.open_permission_layout_activate:
                settingStarted = true;
                // On MIUI, EMUI or Huawei devices, or below API 23, the vendor float-window page
                // is opened and SuspendGuideActivity gets the same value. emui is 1 on MIUI and 2
                // otherwise, so a Huawei phone and a plain API 21 device both pass 2.
                if (DeviceUtils.isMiui() || DeviceUtils.isEmotionUi() || DeviceUtils.isHuawei() || Build.VERSION.SDK_INT < 23) {
                    byte emui = (byte) (DeviceUtils.isMiui() ? 1 : 2);
                    FloatWindowUtil.goToFloatWindowSetting(this, emui);
                    SuspendGuideActivity.startDelayed(this, 200L, 1, emui);
                } else {
                    //6.0系统弹开启悬浮窗口系统界面
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    CoverUtils.startActivitySafely(this, intent);
                }
                // The old poller is stopped before the field is overwritten, because after the
                // reassignment nothing, onDestroy included, could reach it to stop it.
                if (poller != null) {
                    poller.stop();
                }
                // Each poll re-checks the float-window state. On success it brings this activity
                // back to the front and returns true so polling stops.
                poller = new PollingTask(new PollingTask.Condition() {
                    @Override
                    public boolean isSatisfied() {
                        // On EMUI or Huawei devices the guide-shown flag is set on every poll,
                        // whether or not the window has been unblocked yet.
                        if (DeviceUtils.isEmotionUi() || DeviceUtils.isHuawei()) {
                            LockerConfig.setShowedEmuiWinGuide(true);
                        }
                        boolean canceled = !CoverHelper.isFloatWindowBlocked();
                        if (canceled) {
                            restartSelf();
                        }
                        return canceled;
                    }
                });
                poller.poll();
                break;
            case R.id.open_permission_layout_boost:
                settingStarted = true;
                BoostPermissionUtil.openNotificationListenerSettings(this);
                SuspendGuideActivity.start(this, 200L, 2);
                if (poller != null) {
                    poller.stop();
                }
                poller = new PollingTask(new PollingTask.Condition() {
                    @Override
                    public boolean isSatisfied() {
                        boolean canceled = BoostPermissionUtil.isNotificationListenerEnabled(OpenPermissionActivity.this);
                        if (canceled) {
                            restartSelf();
                        }
                        return canceled;
                    }
                });
                poller.poll();
                break;
            case R.id.open_permission_layout_provent:
                settingStarted = true;
                ProventPermissionUtil.openUsageAccessSettings(this);
                if (poller != null) {
                    poller.stop();
                }
                poller = new PollingTask(new PollingTask.Condition() {
                    @Override
                    public boolean isSatisfied() {
                        boolean canceled = ProventPermissionUtil.isUsageAccessGranted(OpenPermissionActivity.this);
                        if (canceled) {
                            restartSelf();
                        }
                        return canceled;
                    }
                });
                SuspendGuideActivity.start(this, 500L, 3);
                poller.poll();
                break;
            case R.id.open_permission_tv_skip:
                showSkipDialog();
                break;
            case R.id.open_permission_tv_feedback:
                FeedbackActivity.start(this);
                break;
        }
    }

    /**
     * The dialog is built once and reused; the isShowing check keeps a second tap on Skip from
     * showing it again while it is already up.
     */
    private void showSkipDialog() {
        if (skipDialog == null) {
            skipDialog = new ConfirmDialog(this, R.string.open_premission_skip_title, R.string.open_premission_skip_info, -1, -1);
            skipDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // openMainActivity finishes this screen; the skip choice is then saved and the
                    // usage-access day value set to 1.
                    openMainActivity();
                    LockerConfig.setPermissionSkip(true);
                    LockerConfig.setPermissionUsageaccessDay(1);
                }

                @Override
                public void onCancel() {
                }
            });
        }

        if (!skipDialog.isShowing()) {
            skipDialog.show();
        }
    }

    /**
     * Brings this screen back after a poll succeeds, so that its onResume can decide whether to
     * move on to the main screen.
     */
    private void restartSelf() {
        CoverUtils.startActivity(this, OpenPermissionActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, including a relaunch by a poller. Once the cover permission is
        // granted the user goes straight on; otherwise the rows are brought up to date.
        boolean activated = CoverHelper.isCoverPermissionGranted(this);
        if (activated) {
            openMainActivity();
        } else {
            refreshState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling so that a condition cannot relaunch this screen after it has been
        // destroyed.
        if (poller != null) {
            poller.stop();
            poller = null;
        }
    }

    private void openMainActivity(){
        // The first-open-author flag is cleared the first time through. finish keeps Back on the
        // main screen from returning here.
        if (LockerConfig.getFirstOpenAuthor()) {
            LockerConfig.setFirstOpenAuthor(false);
        }
        CoverUtils.startActivity(this, MainNewActivity.class);
        finish();
    }
    private void refreshState() {
        boolean available = CoverHelper.isFloatWindowBlocked();
        boolean boosted = BoostPermissionUtil.isNotificationListenerEnabled(this);
        boolean proventUsageAccess = ProventPermissionUtil.isUsageAccessGranted(this);
        if (LockerConfig.getFirstOpen()) {
            LockerConfig.setFirstOpen(false);
        }

        // Skip is offered only when the float window is not blocked and notification access is on;
        // usage access plays no part. Example: not blocked, listener on and no usage access shows
        // Skip, while blocked with the listener on hides it.
        if (!available && boosted) {
            skipView.setVisibility(View.VISIBLE);
        } else {
            skipView.setVisibility(View.GONE);
        }

        if (settingStarted) {
            // The activate row stays enabled while the window is still blocked, and the other two
            // while their access is still missing. Icons change only for rows made visible at
            // creation: the activate row shows sc_jt while blocked and sc_gx once not, and the
            // other two show sc_gx once granted and sc_jt before.
            activateLayout.setEnabled(available);
            boostLayout.setEnabled(!boosted);
            proventLayout.setEnabled(!proventUsageAccess);
            if (activateLayout.getVisibility() == View.VISIBLE) {
                activateIcon.setImageResource(available ? R.drawable.sc_jt :R.drawable.sc_gx);
            }
            if (proventLayout.getVisibility() == View.VISIBLE) {
                proventIcon.setImageResource(proventUsageAccess ? R.drawable.sc_gx : R.drawable.sc_jt);
            }
            if (boostLayout.getVisibility() == View.VISIBLE) {
                boostIcon.setImageResource(boosted ? R.drawable.sc_gx : R.drawable.sc_jt);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event sends the user to the launcher, and returning true keeps the
        // activity from finishing; repeated key events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back键退到手机Home界面
            goHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goHome() {
        // NEW_TASK with the home category brings the launcher up in its own task, and this screen
        // stays alive behind it.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }
}
