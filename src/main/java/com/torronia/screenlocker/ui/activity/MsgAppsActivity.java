/*
 * Lists the message apps from MessageDao in a four-column grid, and a tap on the secret row opens
 * SecretAppsActivity. Each resume loads the list on a background thread, which stores it in the
 * shared msgAppBeans field. It then posts a second task to the main handler, and that task gives
 * the list to the adapter.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.ui.adapter.MsgAppsAdapter2;
import com.torronia.screenlocker.threading.BackgroundThread;

import java.util.List;

public class MsgAppsActivity extends BaseActivity implements View.OnClickListener {

    // Controls
    private RecyclerView msgAppsRecycler;

    private MsgAppsAdapter2 msgAppAdapter;
    private List<MsgAppBean> msgAppBeans;

    /**
     * Runs on BackgroundThread. It stores the result and hands the adapter update to the main
     * handler, so the adapter is touched only there.
     */
    private Runnable loadMsgAppsTask = new Runnable() {
        @Override
        public void run() {
            msgAppBeans = MessageDao.getInstance().getAllMsgAppBean();
            PGApp.getHandler().post(refreshAdapterTask);
        }
    };
    private Runnable refreshAdapterTask = new Runnable() {
        @Override
        public void run() {
            // onDestroy sets the adapter to null, so a refresh that arrives after destroy does
            // nothing.
            if (msgAppAdapter != null) {
                msgAppAdapter.setData(msgAppBeans);
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_msgapps;
    }

    @Override
    protected void initViews() {
        msgAppsRecycler = (RecyclerView) findViewById(R.id.msgapps_rv_content);
        findViewById(R.id.msgapps_layout_secret).setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        setTitle(R.string.msg_apps);

        setContentPadding(0, 0, 0, 0);

        setupList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.msgapps_layout_secret:
                final Intent intent = new Intent();
                intent.setClass(this, SecretAppsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void setupList() {
        // The adapter starts empty; refreshAdapterTask supplies its data once a load completes.
        msgAppAdapter = new MsgAppsAdapter2(true);
        msgAppsRecycler.setLayoutManager(
                new GridLayoutManager(this, 4));
        msgAppsRecycler.setAdapter(msgAppAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, so the grid reflects changes made while another screen was open.
        BackgroundThread.post(loadMsgAppsTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending tasks from both handlers. A load that is already running is not stopped,
        // but its later refresh is skipped because the adapter is null.
        BackgroundThread.getHandler().removeCallbacks(loadMsgAppsTask);
        PGApp.getHandler().removeCallbacks(refreshAdapterTask);
        if (msgAppBeans != null) {
            msgAppBeans.clear();
            msgAppBeans = null;
        }
        msgAppAdapter = null;
    }
}
