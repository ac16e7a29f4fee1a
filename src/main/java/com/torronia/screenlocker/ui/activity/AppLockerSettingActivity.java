/*
 * Edits the app-lock settings kept in LockerConfig: the wrong-attempt count, the delay before
 * relocking and the camera switch, plus a horizontal strip of the apps returned by
 * getAllTopstatusAppLockerBean. init wires the views to onClick, initWithContext builds the strip
 * and the camera switch listener, and onResume reloads every shown value from LockerConfig.
 * onResume also re-queries the DAO on the background thread and applies the result on the PGApp
 * handler. The dialogs are created on first use and write the chosen value to LockerConfig before
 * updating the shown text.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.camera.CameraManager;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.ui.adapter.NotificationAppAdapter;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.animators.FadeInDownAnimator;
import com.torronia.screenlocker.ui.views.SwitchButton;
import com.torronia.screenlocker.ui.views.dialog.ErrorTimesDialog;
import com.torronia.screenlocker.ui.views.dialog.SelectDialog;
import com.torronia.screenlocker.utils.TextHelper;
import com.torronia.screenlocker.utils.ToastUtils;

import java.util.List;

public class AppLockerSettingActivity extends BaseSecurityActivity implements View.OnClickListener {

    private View errorTimesLayout, appsLayout;
    private RecyclerView topAppsRecycler;
    private TextView timesText, delayLockText;
    private TextView timesTitleText, delayLockTitleText;
    private SwitchButton cameraSwitch;
    private ErrorTimesDialog errorCountDialog;
    private SelectDialog delayLockDialog;
    private RelativeLayout delayLockItem;

    /**
     * Read when the activity is constructed. The array order must match getDelayLockIndex, and for
     * the stored value to survive a round trip, entries 0 to 2 must carry the digits 10, 30 and
     * 60.
     */
    private String[] delayLockNames = ToastUtils.getStringArray2(R.array.delay_lock_names);
    private List<AppLockerBean> topLockApps;
    private NotificationAppAdapter topAppsAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, AppLockerSettingActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_applocker_setting;
    }

    @Override
    protected void init() {
        errorTimesLayout = findViewById(R.id.applocker_setting_layout_errortimes);
        appsLayout = findViewById(R.id.applocker_setting_layout_apps);
        topAppsRecycler = (RecyclerView) findViewById(R.id.applocker_setting_rv_apps);
        timesTitleText = (TextView) findViewById(R.id.applocker_setting_tv_times_title);
        timesText = (TextView) findViewById(R.id.applocker_setting_tv_times);
        delayLockText = (TextView) findViewById(R.id.tv_delay_lock);
        delayLockTitleText = (TextView) findViewById(R.id.tv_delay_lock_title);
        cameraSwitch = (SwitchButton) findViewById(R.id.sb_unlock_candid);
        delayLockItem = (RelativeLayout) findViewById(R.id.rl_delay_lock_item);

        errorTimesLayout.setOnClickListener(this);
        delayLockItem.setOnClickListener(this);
        appsLayout.setOnClickListener(this);
        findViewById(R.id.ll_unlock_candid).setOnClickListener(this);
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.app_locker_setting);
        setTitleBarMargins(0, 0, 0, 0);
        initTopAppsRecycler();

        cameraSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle saves the flag and then enables or greys out the error-count row to
                // match.
                LockerConfig.setApplockerCameraStatus(isChecked);
                setCameraLockEnabled(isChecked);
            }
        });
    }

    private void initTopAppsRecycler() {
        topAppsAdapter = new NotificationAppAdapter();
        topAppsRecycler.setHasFixedSize(true);
        topAppsRecycler.setAdapter(topAppsAdapter);
        topAppsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .HORIZONTAL, false));
        topAppsRecycler.setItemAnimator(new FadeInDownAnimator());
        // Added items fade in over 500 ms and removed ones over 300 ms.
        topAppsRecycler.getItemAnimator().setAddDuration(500);
        topAppsRecycler.getItemAnimator().setRemoveDuration(300);

        // Touches on the list are handled by the surrounding apps row
        topAppsRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Passing the event to the apps row and returning its result lets a tap on the
                // strip act as a tap on the row, which opens the locked-apps grid through onClick.
                return appsLayout.onTouchEvent(event);
            }
        });
    }

    /**
     * A disabled row also ignores clicks, so the error-count dialog cannot be opened while the
     * camera is off; the title colour follows the same flag.
     */
    private void setCameraLockEnabled(boolean enabled) {
        if (!enabled) {
            errorTimesLayout.setEnabled(false);
        } else {
            errorTimesLayout.setEnabled(true);
        }
        TextHelper.setTextColorsEnabled(enabled, timesTitleText);
    }

    private void refreshDelayLockEnabled() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // The DAO is queried on the background thread, and only the boolean result is
                // carried over to the PGApp handler for the view changes.
                final boolean hasTopLockData = AppLockerDao.getInstance().hasAppLockerTopstatusData();
                PGApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!hasTopLockData) {
                            delayLockItem.setEnabled(false);
                        } else {
                            delayLockItem.setEnabled(true);
                        }
                        // The delay item is clickable only when at least one app carries the top
                        // status, and its title colour follows the same flag.
                        TextHelper.setTextColorsEnabled(hasTopLockData, delayLockTitleText);
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.applocker_setting_layout_errortimes:
                // When CameraManager.checkCameraPm returns false, the tap is ignored and no dialog
                // is shown.
                if (!CameraManager.checkCameraPm()){
                    return;
                }
                if (errorCountDialog == null) {
                    errorCountDialog = new ErrorTimesDialog(this);
                    errorCountDialog.setListener(new ErrorTimesDialog.ErrorTimesListener() {
                        @Override
                        public void onSelected(int value) {
                            LockerConfig.setAppLockerInputErrorCount(value);
                            showErrorCount(value);
                        }
                    });
                }
                if (!errorCountDialog.isShowing()) {
                    // Opens with the stored count preselected; the listener saves the new value
                    // and updates the text.
                    errorCountDialog.showSelected(LockerConfig.getAppLockerInputErrorCount());
                }
                break;
            case R.id.applocker_setting_layout_apps:
                AppEveryLockActivity.start(this);
                break;
            case R.id.rl_delay_lock_item:
                if (delayLockDialog == null) {
                    delayLockDialog = new SelectDialog(this, delayLockNames, R.string
                            .app_locker_setting_delay_lock);
                }
                // The selection is recomputed from the stored value and the listener is reset on
                // every tap, so the dialog always opens on the current choice.
                delayLockDialog.setSelectedIndex(getDelayLockIndex());
                delayLockDialog.setListener(new SelectDialog.SelectListener() {
                    @Override
                    public void onItemSelected(int index, String item) {
                        // Stores the number found in the chosen label; for example, a label "30
                        // seconds" stores 30, and the label itself is shown as the current value.
                        int value = Integer.parseInt(TextHelper.extractDigits(delayLockNames[index]));
                        LockerConfig.setApplockerDelayLock(value);
                        delayLockText.setText(item);
                    }
                });
                delayLockDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the stored delay to a position in delayLockNames: 10 gives 0, 30 gives 1, 60 gives 2,
     * and 0 or any other value gives 3, so an unknown stored value shows as the last entry.
     */
    private int getDelayLockIndex() {
        int index;
        switch (LockerConfig.getApplockerDelayLock()) {
            case 10:
                index = 0;
                break;
            case 30:
                index = 1;
                break;
            case 60:
                index = 2;
                break;
            case 0:
            default:
                index = 3;
                break;
        }
        return index;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the strip's list and drops the names, then cancels the pending load and update
        // posts.
        if (topLockApps != null) {
            topLockApps.clear();
        }
        if (delayLockNames != null) {
            delayLockNames = null;
        }
        BackgroundThread.getHandler().removeCallbacks(loadRunnable);
        PGApp.getHandler().removeCallbacks(updateRunnable);
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            topLockApps = AppLockerDao.getInstance().getAllTopstatusAppLockerBean();
            PGApp.getHandler().post(updateRunnable);
        }
    };

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // A null or empty result hides the strip; the adapter still receives the list either
            // way.
            if (topLockApps == null || topLockApps.size() <= 0) {
                topAppsRecycler.setVisibility(View.GONE);
            } else {
                topAppsRecycler.setVisibility(View.VISIBLE);
            }

            if (topAppsAdapter != null) {
                topAppsAdapter.setApps(topLockApps);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Every value is reloaded on resume, so changes made elsewhere are shown. The camera
        // switch is set without animation, and the enabled states of the rows are derived from it
        // and from the DAO.
        delayLockText.setText(delayLockNames[getDelayLockIndex()]);
        boolean status = LockerConfig.getApplockerCameraStatus();
        cameraSwitch.setCheckedImmediately(status);
        setCameraLockEnabled(cameraSwitch.isChecked());
        refreshDelayLockEnabled();
        int count = LockerConfig.getAppLockerInputErrorCount();
        showErrorCount(count);
        BackgroundThread.post(loadRunnable);
    }

    private void showErrorCount(int value) {
        // Only the counts 1 to 3 update the text; any other value leaves the previous text. For
        // example, 2 formats capture_wrong with the lowercased input_two string.
        switch (value) {
            case 1:
                timesText.setText(String.format(getString(R.string.capture_wrong), getString(R
                        .string.input_one).toLowerCase()));
                break;
            case 2:
                timesText.setText(String.format(getString(R.string.capture_wrong), getString(R
                        .string.input_two).toLowerCase()));
                break;
            case 3:
                timesText.setText(String.format(getString(R.string.capture_wrong), getString(R
                        .string.input_three).toLowerCase()));
                break;
            default:
                break;
        }
    }

}
