/*
 * Runs the notification settings screen, which has a master switch, a light-up switch, a light-up
 * time range row and a horizontal row of message apps. Turning the master switch on without the
 * needed permission starts a permission request. The switch then turns on later, from a poller or
 * from the next onResume, and the waitingPermission flag links that request to the resume check.
 * The app list is loaded through HandlerUtils into the shared msgApps field and handed to the main
 * handler for display. The visibility of the light-up switch and of the time row is always read
 * back from LockerConfig.
 */
package com.torronia.screenlocker.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.message.animators.ListItemAnimator;
import com.message.view.TimeRangeDialog;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.cover.util.PermissionUtils;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.ui.activity.MsgAppsActivity;
import com.torronia.screenlocker.ui.activity.SuspendGuideActivity;
import com.torronia.screenlocker.ui.adapter.MsgAppsAdapter;
import com.torronia.screenlocker.utils.AnalyticsUtils;
import com.torronia.screenlocker.utils.HandlerUtils;
import com.torronia.screenlocker.utils.PermissionPoller;
import com.torronia.screenlocker.utils.PrefsUtils;
import com.torronia.screenlocker.views.CloseCheckSwitchButton;
import com.torronia.screenlocker.views.SwitchButton;

import java.util.List;

/*
 * 推送主页面
 */
public class NotificationFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CloseCheckSwitchButton.CloseListener {
    /**
     * Preference key for the chosen light-up range, stored as the four dialog values from, fromM,
     * to and toM joined by commas.
     */
    private static final String KEY_NOTI_DURATION = "notification_duration_time";
    /**
     * Used when nothing is stored yet; it has the same four-field comma layout that
     * updateDurationText splits.
     */
    private static final String DEFAULT_DURATION = "07,00,23,00";
    private CloseCheckSwitchButton enableSwitch;
    private SwitchButton lightUpSwitch;
    private RecyclerView appsList;
    private MsgAppsAdapter appsAdapter;
    private List<MsgAppBean> msgApps;
    private View msgLayout, timesLayout;
    private TextView durationText;
    private TimeRangeDialog durationDialog;
    /**
     * Set when a permission request is launched; the next onResume checks the permission once and
     * clears it.
     */
    private boolean waitingPermission = false;
    /**
     * Created on the first permission request and reused; each later request calls start on the
     * same instance again.
     */
    private PermissionPoller checkTask;

    //加载应用列表
    private Runnable loadAppsTask = new Runnable() {
        @Override
        public void run() {
            msgApps = MessageDao.getInstance().getAllMsgAppBean();
            PGApp.getMainHandler().post(updateViewTask);
        }
    };

    //更新UI
    private Runnable updateViewTask = new Runnable() {
        @Override
        public void run() {
            // A null or empty list hides the row, but the adapter still receives the same value,
            // which may be null.
            if (msgApps != null && msgApps.size() > 0) {
                appsList.setVisibility(View.VISIBLE);
            } else {
                appsList.setVisibility(View.GONE);
            }
            // Guards against the task running before setup has created the adapter.
            if (appsAdapter != null) {
                appsAdapter.setData(msgApps);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notification;
    }

    @Override
    public void initViews(View root) {
        enableSwitch = (CloseCheckSwitchButton) root.findViewById(R.id.notification_sb_enable);
        lightUpSwitch = (SwitchButton) root.findViewById(R.id.notification_sb_lightup);
        appsList = (RecyclerView) root.findViewById(R.id.notification_rv_apps);
        msgLayout = root.findViewById(R.id.notification_layout_msg);
        durationText = (TextView) root.findViewById(R.id.notification_tv_duration_time);
        timesLayout = root.findViewById(R.id.notification_layout_times);
        setOnClickListeners(this, msgLayout, timesLayout);
    }

    @Override
    public void setup(Context activity) {
        updateDurationText();
        // Both switches are restored before their listeners are attached, so restoring the saved
        // state never reaches onCloseCheck or onCheckedChanged and logs no analytics.
        enableSwitch.setCheckedImmediately(LockerConfig.getNotificationSwitch());
        enableSwitch.setCloseListener(this);

        lightUpSwitch.setCheckedImmediately(LockerConfig.getNotificationLightupSwitch());
        lightUpSwitch.setOnCheckedChangeListener(this);

        appsAdapter = new MsgAppsAdapter();
        appsList.setHasFixedSize(true);
        appsList.setAdapter(appsAdapter);
        appsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        //自定义条目动画
        appsList.setItemAnimator(new ListItemAnimator());
        // Add and remove animation times in milliseconds for the custom item animator.
        appsList.getItemAnimator().setAddDuration(500);
        appsList.getItemAnimator().setRemoveDuration(300);

        //触摸列表时交给消息条目处理，点击也跳转到应用列表
        appsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The list's own touch handling is replaced: msgLayout's onTouchEvent result is
                // returned as the list's, so a tap on the row reaches onClick for
                // notification_layout_msg.
                return msgLayout.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a user who returns from the permission screen before the poller notices. If
        // permission is now granted the switch and config are set on; the flag is cleared either
        // way, so a denial is not checked again.
        if (waitingPermission) {
            if (PermissionUtils.hasPermission(PGApp.getAppContext())) {
                enableSwitch.setChecked(true);
                LockerConfig.setNotificationSwitch(true);
                updateLightUpVisibility();
            }
            waitingPermission = false;
        }
        // Reloading on every resume lets changes made in MsgAppsActivity show on return.
        HandlerUtils.post(loadAppsTask);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both rows are derived from stored config and not from the switch views, so they match
        // whatever was saved while the screen was away.
        updateLightUpVisibility();
        updateTimesVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending runnables are removed from both handlers so that neither can touch the list or
        // views after destroy.
        if (msgApps != null) msgApps.clear();
        HandlerUtils.getHandler().removeCallbacks(loadAppsTask);
        PGApp.getMainHandler().removeCallbacks(updateViewTask);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Only lightUpSwitch uses this listener, because the master switch goes through
            // onCloseCheck. The time row follows the new state at once, matching
            // updateTimesVisibility.
            case R.id.notification_sb_lightup:
                LockerConfig.setNotificationLightupSwitch(isChecked);
                if (isChecked) {
                    timesLayout.setVisibility(View.VISIBLE);
                    AnalyticsUtils.logEvent(getContext(), "S_Light_UP_Screen", "select", "Y");
                } else {
                    timesLayout.setVisibility(View.GONE);
                    AnalyticsUtils.logEvent(getContext(), "S_Light_UP_Screen", "select", "N");
                }
                break;
        }
    }

    private void toggleNotification(boolean newCheck) {
        // The permission path is taken only when turning on, on JELLY_BEAN_MR2 or later, without
        // permission. In that case the switch is not flipped here. It is turned on later, either
        // by the poller or by onResume.
        if (newCheck && android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2
                && !PermissionUtils.hasPermission(context)) {
            waitingPermission = true;
            PermissionUtils.requestPermission(context);
            // The arguments 200L and 4 are passed on as they stand.
            SuspendGuideActivity.start(context, 200L, 4);
            if (checkTask == null) {
                checkTask = new PermissionPoller(new PermissionPoller.PollCallback() {
                    @Override
                    public boolean onPoll() {
                        // Reports true once permission is seen and the switch, config and light-up
                        // row have been updated; otherwise it reports false.
                        if (PermissionUtils.hasPermission(PGApp.getAppContext())) {
                            enableSwitch.setChecked(true);
                            LockerConfig.setNotificationSwitch(true);
                            updateLightUpVisibility();
                            AnalyticsUtils.logEvent(getContext(), "S_Enable_Notification", "select", "Y");
                            return true;
                        }
                        return false;
                    }
                });
            }
            checkTask.start();
        } else {
            // newCheck is the opposite of the current state, so toggle lands on it. For example,
            // with the switch on a tap gives newCheck false, toggle turns it off, config stores
            // false and the light-up switch is hidden.
            enableSwitch.toggle();
            LockerConfig.setNotificationSwitch(newCheck);
            updateLightUpVisibility();
            if (newCheck) {
                AnalyticsUtils.logEvent(getContext(), "S_Enable_Notification", "select", "Y");
            } else {
                AnalyticsUtils.logEvent(getContext(), "S_Enable_Notification", "select", "N");
            }
        }
    }

    /**
     * The light-up switch is only offered while the master notification switch is saved as on.
     */
    private void updateLightUpVisibility() {
        if (LockerConfig.getNotificationSwitch()) {
            lightUpSwitch.setVisibility(View.VISIBLE);
        } else {
            lightUpSwitch.setVisibility(View.GONE);
        }
    }

    private void updateTimesVisibility() {
        if (LockerConfig.getNotificationLightupSwitch()) {
            timesLayout.setVisibility(View.VISIBLE);
        } else {
            timesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notification_layout_times:
                // The dialog and its listener are built once. Each selection is saved in the same
                // layout as DEFAULT_DURATION and then re-read for display, and the analytics label
                // for "07","00","23","00" is "0700,2300".
                if (durationDialog == null) {
                    durationDialog = new TimeRangeDialog(getContext());
                    durationDialog.setOnTimeRangeSetListener(new TimeRangeDialog.OnTimeRangeSetListener() {
                        @Override
                        public void onTimeRangeSet(String from, String fromM, String to, String toM) {
                            PrefsUtils.putString(KEY_NOTI_DURATION, from + "," + fromM + "," + to + "," + toM);
                            updateDurationText();
                            AnalyticsUtils.logEvent(getContext(), "S_Light_UP_Duration", "select", from + fromM + "," + to + toM);
                        }
                    });
                }
                // Prevents a second show call while the dialog is already open.
                if (!durationDialog.isShowing()) durationDialog.show();
                break;
            case R.id.notification_layout_msg:
                openActivity(getActivity(), MsgAppsActivity.class);
                break;
        }
    }

    private void updateDurationText() {
        // Expects exactly four comma-separated fields: the default splits into "07", "00", "23"
        // and "00", which fill the format placeholders in that order.
        String[] durationArr = PrefsUtils.getString(KEY_NOTI_DURATION, DEFAULT_DURATION).split(",");
        durationText.setText(String.format(getString(R.string.notification_duration_time_format),
                durationArr[0], durationArr[1], durationArr[2], durationArr[3]));
    }

    /**
     * Asks for the state opposite the current one; toggleNotification alone decides whether the
     * switch flips now or only after permission arrives.
     */
    @Override
    public boolean onCloseCheck() {
        toggleNotification(!enableSwitch.isChecked());
        return true;
    }
}
