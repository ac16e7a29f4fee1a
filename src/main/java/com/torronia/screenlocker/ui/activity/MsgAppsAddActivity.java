/*
 * Lists the launchable apps that are not yet stored through MessageDao, leaving out this app
 * itself, and lets the user pick some to add. onResume shows a progress bar and posts loadTask to
 * the background thread. loadTask builds the list and then posts updateTask to the main handler,
 * which hides the bar and fills the 4-column grid. The two runnables share the launchableApps
 * field. On submit, each selected bean gets secret status 1, is inserted and logged, and then the
 * activity finishes. onDestroy removes any pending runnables.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.ui.adapter.MsgAppsAdapter2;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知应用 添加
 */
public class MsgAppsAddActivity extends BaseActivity implements View.OnClickListener{

    private MsgAppsAdapter2 adapter;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private List<MsgAppBean> launchableApps;

    @Override
    public int getLayoutId() {
        return R.layout.activity_apps_add;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView)findViewById(R.id.apps_add_rv_content);
        progressBar = (ProgressBar)findViewById(R.id.apps_add_pb_load);
        (((TextView) findViewById(R.id.apps_add_tv_submit))).setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        setTitle(R.string.add_apps);
        setTitleBarMargins(0, 0, 0, 0);
        initRecycler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded every time the activity resumes, so the progress bar is shown again
        // until updateTask hides it.
        progressBar.setVisibility(View.VISIBLE);
        BackgroundThread.post(loadTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apps_add_tv_submit:
                List<MsgAppBean> appCache = adapter.getSelectedApps();
                // An empty selection only shows a toast and keeps the screen open, so nothing is
                // written.
                if (appCache.size() == 0) {
                    ToastUtils.showShortToastRes(R.string.please_get_one);
                    return;
                }
                int size = appCache.size();
                for (int i = 0; i < size; i++) {
                    // The status is set before the insert so that the stored row carries it.
                    appCache.get(i).setSecretStatus(1);
                    MessageDao.getInstance().insertMsgAppBean(appCache.get(i));
                    Analytics.getInstance().logEvent("S_App_Select_Add", "pkgName", appCache.get(i).getPkgName());
                }
                // The activity finishes only after every selected bean has been inserted.
                finish();
                break;
        }
    }

    private void initRecycler() {
        adapter = new MsgAppsAdapter2();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs on the background thread from loadTask. It reads the stored beans first, then builds
     * one bean per ResolveInfo returned for MAIN/LAUNCHER, keeping only beans that are not already
     * stored.
     */
    public List<MsgAppBean> queryNewLaunchableApps() {
        List<MsgAppBean> existApps = MessageDao.getInstance().getAllMsgAppBean();
        List<MsgAppBean> newApps = new ArrayList<>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager pckManager = getPackageManager();
        List<ResolveInfo> resInfoList = pckManager.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resInfo : resInfoList) {
            MsgAppBean msgAppBean = new MsgAppBean();
            msgAppBean.setName(resInfo.loadLabel(pckManager).toString());
            msgAppBean.setPkgName(resInfo.activityInfo.packageName);
            // indexOf compares using MsgAppBean's equals, so whether a bean counts as already
            // stored depends on that method.
            if (existApps.indexOf(msgAppBean) < 0) {
                // This app's own launcher entry is never offered.
                if (!msgAppBean.getPkgName().equals(getPackageName())) {
                    newApps.add(msgAppBean);
                }
            }
        }
        return newApps;
    }

    /**
     * Runs off the main thread and writes launchableApps, which updateTask reads later. If
     * anything throws, the trace is printed and updateTask is never posted, so the progress bar
     * stays visible.
     */
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            try {
                launchableApps = queryNewLaunchableApps();

                // The stored beans are read again here to build a list of package names. Any
                // launchable entry whose package matches one of them gets status 1.
                List<MsgAppBean> existApps = MessageDao.getInstance().getAllMsgAppBean();
                List<String> existNameList = new ArrayList<>();
                int existAppsSize = existApps.size();
                for (int i = 0; i < existAppsSize; i++) {
                    existNameList.add(existApps.get(i).getPkgName());
                }
                int launchableAppsSize = launchableApps.size();
                for (int i = 0; i < launchableAppsSize; i++) {
                    if (existNameList.indexOf(launchableApps.get(i).getPkgName()) != -1) {
                        launchableApps.get(i).setStatus(1);
                    }
                }
                // The views may only be touched on the UI thread, so the result goes through the
                // main handler.
                PGApp.getMainHandler().post(updateTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // onDestroy nulls the adapter. If a load that was already running posts updateTask
            // afterwards, these checks stop it from touching the adapter.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.setData(launchableApps);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued runnables so that no load or update starts after the screen is gone.
        BackgroundThread.getHandler().removeCallbacks(loadTask);
        PGApp.getMainHandler().removeCallbacks(updateTask);
        if (launchableApps != null) {
            launchableApps.clear();
            launchableApps = null;
        }
        adapter = null;
    }

}
