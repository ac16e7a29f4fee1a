/*
 * Shows the stored notification-app beans in a 4-column grid behind an on/off switch that is saved
 * as the notification secret setting. The grid is visible only while the switch is on. onStart
 * posts loadTask to the background thread, which reads all beans from MessageDao into msgApps and
 * posts updateTask to the main handler to hand them to the adapter. onDestroy removes pending
 * runnables and drops the list and the adapter.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.ui.adapter.MsgAppsAdapter2;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.ui.views.SwitchButton;

import java.util.List;

/**
 * 通知秘密应用
 */
public class SecretAppsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private MsgAppsAdapter2 adapter;

    private RecyclerView recyclerView;
    private SwitchButton switchButton;
    private List<MsgAppBean> msgApps;

    @Override
    public int getLayoutId() {
        return R.layout.activity_secretapps;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView)findViewById(R.id.secret_rv_content);
        switchButton = (SwitchButton)findViewById(R.id.secret_sb_enable);
    }

    @Override
    public void initData(Context context) {
        setTitle(R.string.notification_secret_msg);
        setTitleBarMargins(0, 0, 0, 0);
        // The saved state is applied before the listener is attached, so this first set never
        // reaches onCheckedChanged and writes nothing back or logs anything.
        switchButton.setCheckedImmediately(LockerConfig.getNotificationSecretSwitch());
        switchButton.setOnCheckedChangeListener(this);
        initRecycler();
    }

    private void initRecycler() {
        // The grid's first visibility follows the stored switch, matching what onCheckedChanged
        // does later.
        if (LockerConfig.getNotificationSecretSwitch()) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        adapter = new MsgAppsAdapter2(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads whenever the activity becomes visible again, so changes to the stored beans made
        // elsewhere show up without recreating the screen.
        BackgroundThread.post(loadTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BackgroundThread.getHandler().removeCallbacks(loadTask);
        PGApp.getMainHandler().removeCallbacks(updateTask);
        // The list is cleared and released so that a late updateTask cannot hand stale data to
        // anything.
        if (msgApps != null) {
            msgApps.clear();
            msgApps = null;
        }
        adapter = null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.secret_sb_enable:
                // The setting is saved first. Then the grid is shown or hidden, and the choice is
                // logged as "Y" or "N".
                LockerConfig.setNotificationSecretSwitch(isChecked);
                if (isChecked) {
                    recyclerView.setVisibility(View.VISIBLE);
                    Analytics.getInstance().logEvent("S_Hide_Msg_Content", "select", "Y");
                } else {
                    recyclerView.setVisibility(View.GONE);
                    Analytics.getInstance().logEvent("S_Hide_Msg_Content", "select", "N");
                }
                break;
        }
    }

    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // The DAO is read on the background thread. The views are updated only through
            // updateTask on the main handler.
            msgApps = MessageDao.getInstance().getAllMsgAppBean();
            PGApp.getMainHandler().post(updateTask);
        }
    };

    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // The adapter is null after onDestroy, so a late post does nothing.
            if (adapter != null) {
                adapter.setData(msgApps);
            }
        }
    };

}
