/*
 * A master notification switch sits above a list of per-app message settings. initData wires up
 * the list, restores the switch and posts loadTask to a background thread. loadTask reads all
 * MsgAppBean rows, sorts them by initial and posts refreshTask to the main handler, which hands
 * them to the adapter. Turning the switch on without notification-listener access opens the system
 * settings and a guide, then polls until access appears; onResume also checks on return. onDestroy
 * clears the list and removes any pending tasks.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.threading.PollingTask;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.ui.adapter.MsgAppAdapter;
import com.torronia.screenlocker.ui.cover.toolbox.index.PinyinInitials;
import com.torronia.screenlocker.ui.cover.util.BoostPermissionUtil;
import com.torronia.screenlocker.ui.message.animators.FadeInDownAnimator;
import com.torronia.screenlocker.ui.views.CloseCheckSwitchButton;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息通知
 */
public class NotificationActivity extends BaseActivity implements CloseCheckSwitchButton.CloseListener {
    private CloseCheckSwitchButton switchView;

    /**
     * 应用通知列表
     */
    private RecyclerView appList;
    private MsgAppAdapter adapter;
    /**
     * True from the moment the user is sent to the listener settings until the next onResume.
     */
    private boolean waitingSettingResult = false;
    private PollingTask conditionPoller;

    public static void start(Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void init() {
        switchView = (CloseCheckSwitchButton) findViewById(R.id.notification_sb_enable);
        appList = (RecyclerView) findViewById(R.id.notification_rv_apps);
    }

    @Override
    public void initData(Context context) {
        setTitle(R.string.notification);
        setRightIconAction(R.drawable.icon_shezhi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationActivity.this, NotificationSetting.class);
                startActivity(intent);
            }
        });
        switchView.setCheckedImmediately(LockerConfig.getNotificationSwitch());
        switchView.setCloseListener(this);
        adapter = new MsgAppAdapter();
        appList.setHasFixedSize(true);
        appList.setAdapter(adapter);
        appList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        appList.setItemAnimator(new FadeInDownAnimator());
        appList.getItemAnimator().setAddDuration(500L);
        appList.getItemAnimator().setRemoveDuration(300L);
        // The rows load off the main thread. List visibility follows the stored switch, so with
        // the switch off the tip is shown even though the data still loads.
        BackgroundThread.post(loadTask);
        setListVisible(LockerConfig.getNotificationSwitch());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a trip to the settings screen. If access was granted, the switch is
        // checked and persisted. The flag is cleared either way, so later resumes do not check
        // again.
        if (waitingSettingResult) {
            if (BoostPermissionUtil.isNotificationListenerEnabled(PGApp.getContext())) {
                switchView.setChecked(true);
                LockerConfig.setNotificationSwitch(true);
            }
            waitingSettingResult = false;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }


    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (msgApps != null)msgApps.clear();
        // Removing the callbacks drops any load or refresh that has not started yet. A load that
        // is already running is not interrupted.
        BackgroundThread.getHandler().removeCallbacks(loadTask);
        PGApp.getHandler().removeCallbacks(refreshTask);
    }

    /**
     * loadTask fills this on the background thread, and the same instance is handed to the adapter
     * on the main thread. Since addAll appends, running loadTask twice would list each app twice.
     */
    private List<MsgAppBean> msgApps = new ArrayList<>();
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            msgApps.addAll(MessageDao.getInstance().getAllMsgAppBean());
            Collections.sort(msgApps,new AppNameComparator());
            PGApp.getHandler().post(refreshTask);
        }
    };
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null)adapter.setApps(msgApps);
        }
    };

    /**
     * With enable true, API 18 or later and no listener access, this opens settings, starts the
     * guide, creates the poller once and polls; the switch changes only after access is detected.
     * Otherwise it sets list visibility, flips the switch and persists the value. toggle() matches
     * enable because onSettingClick passes the negation of the current state.
     */
    private void setNotificationEnabled(boolean enable) {
        // 在Android 4.3及以后需要用户手动打开开关
        if (enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !BoostPermissionUtil.isNotificationListenerEnabled(this)) {
            waitingSettingResult = true;
            BoostPermissionUtil.openNotificationListenerSettings(this);
            SuspendGuideActivity.start(this, 200L, 4);
            // The poller is created once and reused across taps. Once satisfied, its condition
            // shows the list, checks the switch and saves the setting.
            if (conditionPoller == null) conditionPoller = new PollingTask(new PollingTask.Condition() {
                @Override
                public boolean isSatisfied() {
                    boolean status = BoostPermissionUtil.isNotificationListenerEnabled(PGApp.getContext());

                    if(status){
                        setListVisible(true);
                        switchView.setChecked(true);
                        LockerConfig.setNotificationSwitch(true);
                    }
                    return status;
                }
            });
            conditionPoller.poll();
        } else {
            setListVisible(enable);
            switchView.toggle();
            LockerConfig.setNotificationSwitch(enable);
        }
    }

    private void setListVisible(boolean visible) {
        appList.setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_notification_disable_tip).setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onSettingClick() {
        // The target state is the opposite of the switch's current state. The switch itself
        // changes only inside setNotificationEnabled.
        setNotificationEnabled(!switchView.isChecked());
        return true;
    }



    /**
     * A raw Comparator, so both arguments are cast to MsgAppBean and anything else throws
     * ClassCastException.
     */
    static class AppNameComparator implements Comparator{
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareApps((MsgAppBean) lhs,(MsgAppBean) rhs);
        }

        /**
         * Order: an "@" initial sorts first, A to Z follow in order, "#" comes last, and equal
         * initials or any null give 0. Examples: "#" against "A" gives 1, and "B" against "A"
         * gives a positive compareTo result.
         */
        public int compareApps(MsgAppBean lhs, MsgAppBean rhs) {
            int result = 0;
            if(lhs !=null && rhs!=null){
                String left = getInitial(lhs.getName());
                String right = getInitial(rhs.getName());
                if(left.equals(right)){
                    result = 0;
                }else if(left.equals("@")||right.equals("#")){
                    result = -1;
                }else if(left.equals("#")||right.equals("@")){
                    result = 1;
                }else {
                    result = left.compareTo(right);
                }
            }
            return result;
        }

        /**
         * Takes the initial from PinyinInitials and uppercases it. Anything that is not a single
         * letter A to Z becomes "#", so a "7" maps to "#".
         */
        private String getInitial(String str){
            String init = String.valueOf(PinyinInitials.getInitial(PGApp.getContext(), str)).toUpperCase();
             return init.matches("[A-Z]") ? init :"#";
        }
    }


}
