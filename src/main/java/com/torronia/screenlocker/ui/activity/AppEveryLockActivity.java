/*
 * Shows the locked apps in a four-column grid. Each time the activity starts, loadRunnable reads
 * the list from AppLockerDao on the background thread, then posts updateRunnable to the PGApp
 * handler, which gives the list to the adapter. Both runnables are fields, so onDestroy can cancel
 * any pending posts before it drops the list and the adapter.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.ui.adapter.AppLockerAdapter2;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;

import java.util.List;

public class AppEveryLockActivity extends BaseSecurityActivity {

    private RecyclerView recyclerView;
    private List<AppLockerBean> lockedApps;
    private AppLockerAdapter2 adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, AppEveryLockActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_appeverylock;
    }

    @Override
    protected void init() {
        recyclerView = (RecyclerView) findViewById(R.id.everylock_rv_content);
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.app_locker_everylock_title);
        setTitleBarMargins(0, 0, 0, 0);
        initRecycler();
    }

    private void initRecycler() {
        adapter = new AppLockerAdapter2();
        // Four columns per row; the adapter only supplies the cells.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start rather than once in init makes the grid reflect the DAO
        // contents each time the screen comes back to the foreground.
        BackgroundThread.post(loadRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending posts from both handlers so neither runnable touches the list or adapter
        // after teardown; a load that is already running can still post an update, and the adapter
        // null check then turns it into a no-op.
        BackgroundThread.getHandler().removeCallbacks(loadRunnable);
        PGApp.getHandler().removeCallbacks(updateRunnable);
        if (lockedApps != null) {
            lockedApps.clear();
            lockedApps = null;
        }
        adapter = null;
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs off the PGApp handler; the field is written here and read later by
            // updateRunnable, so the handoff goes through the post below.
            lockedApps = AppLockerDao.getInstance().getAllAppLockerBean();
            PGApp.getHandler().post(updateRunnable);
        }
    };

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // The adapter is null once onDestroy has run, so a late update is skipped.
            if (adapter != null) {
                adapter.setApps(lockedApps);
            }
        }
    };

}
