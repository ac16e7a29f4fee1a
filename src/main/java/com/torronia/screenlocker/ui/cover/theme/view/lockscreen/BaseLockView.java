/*
 * Base for lock-screen views. It inflates a shared wrapper, swaps the subclass layout into its
 * ViewStub, lets the subclass bind views and fill in the date and cached weather, then wires the
 * pull-out toolbox. Lifecycle calls arrive through the PacketWriter methods and are forwarded to a
 * version-ordered set of guide readers. Show and hide also register and drop a battery receiver,
 * whose charging flag drives updateBatteryState. EventBus brings toolbox app changes in and
 * carries lifecycle and toolbox-open commands out. Toolbox database edits run on a background
 * thread, and the toolbox refresh is posted back to the main thread.
 */
package com.torronia.screenlocker.ui.cover.theme.view.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.module.model.ByteCommand;
import com.torronia.screenlocker.module.model.ByteIntCommand;
import com.torronia.screenlocker.module.model.StringCommand;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.remote.protocol.PacketReader;
import com.torronia.screenlocker.remote.protocol.PacketWriter;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.operator.weather.WeatherController;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.bean.ToolBoxApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.ToolboxAppDao;
import com.torronia.screenlocker.ui.cover.WallpaperCover;
import com.torronia.screenlocker.ui.cover.guide.GuideController;
import com.torronia.screenlocker.ui.cover.guide.GuideListController;
import com.torronia.screenlocker.ui.cover.guide.MessageGuideController;
import com.torronia.screenlocker.ui.cover.swipe.MessageSwipeCallback;
import com.torronia.screenlocker.ui.cover.swipe.PinnedMessageSwipeCallback;
import com.torronia.screenlocker.ui.cover.toolbox.index.AppClassify;
import com.torronia.screenlocker.ui.cover.toolbox.index.PinyinInitials;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.adapter.BaseMessageAdapter;
import com.torronia.screenlocker.ui.message.adapter.GuideAdapter2;
import com.torronia.screenlocker.ui.message.animators.FadeInDownAnimator;
import com.torronia.screenlocker.ui.views.ToolboxDragLayout;

import java.util.Comparator;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLockView implements View.OnClickListener, PacketWriter {

    //通用控件
    private View rootView;

    /**
     * Bar for parked messages: showMessage makes it VISIBLE, showHint makes it INVISIBLE, and
     * isStopShown reads that visibility.
     */
    private View stopLayout;
    private TextView stopText;
    private ToolboxDragLayout toolboxLayout;
    private View toolboxShadow;
    private View toolboxMark;

    /**
     * Created on the first show and reused for every later register and unregister.
     */
    private BatteryReceiver batteryReceiver;
    /**
     * Written by the battery receiver, true for CHARGING or FULL status, and read by
     * updateBatteryState; false until the first battery broadcast arrives.
     */
    private boolean charging;
    /**
     * A TreeSet treats compare() == 0 as a duplicate, so two readers reporting the same version
     * keep only the one added first.
     */
    private TreeSet<PacketReader> listeners;

    protected BaseLockView(int layoutId) {
        PGApp app = PGApp.getInstance();
        // Inflated with a null parent, so the wrapper gets layout params only when the host adds
        // getRootView to a container.
        rootView = LayoutInflater.from(app).inflate(R.layout.cover_lock_viewstub, null);
        stopLayout = rootView.findViewById(R.id.lock_layout_stop);
        stopText = (TextView) rootView.findViewById(R.id.lock_tv_stop_text);
        //加载界面
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.cover_lock_normal);
        // The stub is replaced by the subclass layout before bindViews, so the subclass view ids
        // are found under rootView.
        viewStub.setLayoutResource(layoutId);
        // The steps after inflation must keep this order: bindViews fills the view fields that
        // setupContent writes to through refreshDateText and onWeatherUpdate, and the toolbox is
        // looked up last. These subclass overrides run inside this constructor, before any
        // subclass field initializers run and before listeners exists.
        viewStub.inflate();
        //1.绑定控件
        bindViews(rootView);

        //2.初始化操作
        setupContent();

        //3.工具箱
        bindToolbox();

        //4.监听列表
        listeners = new TreeSet<>(new Comparator<PacketReader>() {
            @Override
            public int compare(PacketReader lhs, PacketReader rhs) {
                // Higher versions sort first: versions 3 and 1 give compare(v3, v1) = 1 - 3 = -2,
                // so the version 3 reader is iterated first.
                return rhs.getVersion() - lhs.getVersion();
            }
        });
    }

    @Override
    public void onCreate(byte id) {
        // Adding the singletons again on each call leaves the set unchanged because they compare
        // equal to themselves, so repeated onCreate calls never duplicate a reader.
        listeners.add(GuideController.getInstance());
        listeners.add(GuideListController.getInstance());
        listeners.add(MessageGuideController.getInstance());
        for (PacketWriter reader : listeners) {
            reader.onCreate(id);
        }
    }

    @Override
    public void onShow(byte id) {
        // Each call registers the receiver again. onHide must be called to pair it, or the
        // receiver stays registered.
        registerBattery();
        for (PacketWriter reader : listeners) {
            reader.onShow(id);
        }
    }

    @Override
    public void onResume(byte id) {
        // Resuming restarts the shimmer and the toolbox hint timer, and onPause undoes both.
        startShimmer();
        toolboxLayout.scheduleHint();
        for (PacketWriter reader : listeners) {
            reader.onResume(id);
        }
    }

    @Override
    public void onHide(byte id) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so onHide needs a matching earlier onShow.
        unregisterBattery();
        for (PacketWriter reader : listeners) {
            reader.onHide(id);
        }
        // The subclass main UI is hidden after the readers have been told, and ByteCommand(3, id)
        // is posted last.
        onMainHide();
        EventBus.getDefault().post(new ByteCommand((byte) 3, id));
    }

    @Override
    public void onPause(byte id) {
        // Pausing stops the shimmer, closes the toolbox and cancels its timers before the readers
        // are told, and ByteCommand(4, id) is posted at the end.
        stopShimmer();
        hideToolbox();
        toolboxLayout.cancelTimers();
        for (PacketWriter reader : listeners) {
            reader.onPause(id);
        }
        EventBus.getDefault().post(new ByteCommand((byte) 4, id));
    }

    @Override
    public void onDestroy(byte id) {
        // Only forwards the call: it does not call release, so the EventBus subscription and
        // toolbox state last until release is called.
        for (PacketWriter reader : listeners) {
            reader.onDestroy(id);
        }
    }

    @Override
    public void onCommand(int at, byte id) {
        // Readers see the command before this view reacts to it.
        for (PacketWriter reader : listeners) {
            reader.onCommand(at, id);
        }
        switch (id) {
            // For id 2, an at of 0 switches the screensaver to main. A nonzero at switches it away
            // and also rechecks charging, as ids 1 and 3 do: onCommand(1, 2) animates and calls
            // updateBatteryState. Other ids reach only the readers.
            case 2:
                animateScreensaverSwitch(at == 0);
                if (at != 0) {
                    updateBatteryState();
                }
                break;
            case 1:
            case 3:
                if (at != 0) {
                    updateBatteryState();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the wallpapers button is handled; other views sent to this listener through
        // bindClickListeners are ignored.
        switch (view.getId()) {
            case R.id.lock_iv_wallpapers:
                openWallpapers();
                break;
        }
    }

    protected abstract void bindViews(View lockView);

    /**
     * 天气更新
     *
     * @param info  天气信息
     */
    public abstract void onWeatherUpdate(WeatherInfo info, int index);

    public abstract void onWeatherError(boolean updated);

    protected abstract void onBatteryChanged(boolean charging, int percent);

    /**
     * 显示主界面
     */
    protected abstract void onMainShow();

    /**
     * 隐藏主界面
     */
    protected abstract void onMainHide();

    /**
     * 切换屏保
     */
    protected abstract void animateScreensaverSwitch(boolean isMain);

    protected abstract void refreshBatteryViews(boolean isCharging);

    protected abstract void refreshMsgLayout(boolean isCharging);

    protected abstract View getGuideView();

    public abstract void refreshDateText();

    /**
     * 当窗口重置时
     */
    public abstract void onWindowReset();

    /**
     * 开启光效
     */
    protected abstract void startShimmer();

    /**
     * 停止光效
     */
    protected abstract void stopShimmer();

    public abstract boolean isScreensaverShowing();

    public abstract View getContentView();

    public abstract View getCameraView();

    public abstract void layoutViews();

    protected abstract void resetTemperature();

    //*******************************************************

    public void showMessage(String text) {
        CoverUtils.setVisibility(View.VISIBLE, stopLayout);
        CoverUtils.setText(text, stopText);
    }

    public void showHint(String text) {
        // INVISIBLE keeps the bar's space in the layout and still sets the text, but isStopShown
        // then returns false.
        CoverUtils.setVisibility(View.INVISIBLE, stopLayout);
        CoverUtils.setText(text, stopText);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stops the shimmer, clears the toolbox and drops the EventBus subscription; the battery
        // receiver is left for onHide to drop.
        stopShimmer();
        if (toolboxLayout != null) {
            toolboxLayout.resetToolbox();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void bindClickListeners(View... views) {
        for (View view : views) {
            // Null views are skipped, so a layout that lacks an optional button can still pass it.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    //通用界面初始化
    protected void bindAppList(View guideView, RecyclerView appList, BaseMessageAdapter adapter) {
        appList.setHasFixedSize(true);
        appList.setAdapter(adapter);
        appList.setLayoutManager(new LinearLayoutManager(PGApp.getInstance()));
        appList.setItemAnimator(new FadeInDownAnimator());
        // getItemAnimator returns the FadeInDownAnimator set just above, so additions animate over
        // 500 ms and removals over 300 ms.
        appList.getItemAnimator().setAddDuration(500);
        appList.getItemAnimator().setRemoveDuration(300);
        // Swipe handling is attached to the same adapter, and MessageGuideController then receives
        // the guide view, the list and the adapter.
        PinnedMessageSwipeCallback callback = new PinnedMessageSwipeCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(appList);
        MessageGuideController.getInstance()
                .init(guideView, appList, adapter);
    }

    protected void bindMessageList(RecyclerView messageList, GuideAdapter2 adapter) {
        messageList.setHasFixedSize(true);
        messageList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        messageList.setAdapter(adapter);
        LinearLayoutManager lm = new LinearLayoutManager(PGApp.getInstance());
        // Auto-measure lets the list size itself to its items.
        lm.setAutoMeasureEnabled(true);
        messageList.setLayoutManager(lm);
        MessageSwipeCallback callback = new MessageSwipeCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(messageList);
        GuideListController.getInstance().init(messageList, adapter);
    }

    //************************************************************数据加载

    protected void setupContent() {
        // Called from the constructor right after bindViews, so overrides can rely on bound views
        // but not on subclass field initializers.
        refreshDateText();
        loadWeather();
    }

    //************************************************************工具箱初始化

    private void bindToolbox() {
        toolboxMark = rootView.findViewById(R.id.lock_iv_toolbox_mark);
        toolboxShadow = rootView.findViewById(R.id.lock_layout_toolbox_shadown);
        toolboxLayout = (ToolboxDragLayout) rootView.findViewById(R.id.lock_layout_toolbox);
        toolboxLayout.setITooboxDragListener(new ToolboxDragLayout.ToolboxOffsetListener() {
            @Override
            public void onOffsetChanged(float offset) {
                // Offsets are compared exactly. Only fully open (1) or fully closed (0) posts a
                // ByteIntCommand with id 4, carrying 8 or 0. Any offset in between only keeps the
                // shadow visible.
                if (offset == 1) {
                    EventBus.getDefault()
                            .post(new ByteIntCommand(8, (byte) 4));
                    //全开,隐藏蒙层
                    toolboxShadow.setVisibility(View.GONE);
                } else if (offset == 0) {
                    //全关,显示蒙层
                    EventBus.getDefault()
                            .post(new ByteIntCommand(0, (byte) 4));
                    toolboxShadow.setVisibility(View.VISIBLE);
                } else {
                    toolboxShadow.setVisibility(View.VISIBLE);
                }
            }
        });
        // Returning true for every event makes the shadow consume all touches, so nothing beneath
        // it reacts; a down touch closes the toolbox.
        toolboxShadow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN: {
                        //收起工具箱
                        toolboxLayout.closeToolbox();
                        return true;
                    }
                }
                return true;
            }
        });
        // The guard is needed because EventBus throws when an already-subscribed object is
        // registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 隐藏工具箱
     */
    private void hideToolbox() {
        if (toolboxLayout != null) {
            toolboxLayout.closeToolbox();
        }
    }

    //********************************************************** Getter

    public View getRootView() {
        return rootView;
    }

    public ToolboxDragLayout getToolboxLayout() {
        return toolboxLayout;
    }

    /**
     * 统一判断是否在引导中
     */
    protected void updateBatteryState() {
        // The main UI is shown only while charging and only for guide state 0 or 2; any other
        // state, or not charging, leaves the UI as it is.
        if (charging) {
            int state = UnlockManager.getInstance().getGuideState();
            switch (state) {
                case 0:
                case 2:
                    onMainShow();
                    break;
            }
        }
    }

    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // Missing extras default to level 0 and scale 100, which gives 0 percent.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

                // Integer percent: level 45 of scale 50 gives 45 * 100 / 50 = 90.
                final int batteryPercent = level * 100 / scale;
                BaseLockView.this.charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;

                // The flag is set first, so both updateBatteryState and onBatteryChanged see the
                // new charging state.
                updateBatteryState();
                onBatteryChanged(charging, batteryPercent);
            }
        }

    }

    private void registerBattery() {
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryReceiver();
        }
        if (rootView != null) {
            // ACTION_BATTERY_CHANGED is sticky, so its last value is delivered right after
            // registering, and the battery state refreshes on each show.
            rootView.getContext().registerReceiver(batteryReceiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
        }
    }

    private void unregisterBattery() {
        if (rootView != null && batteryReceiver != null) {
            rootView.getContext().unregisterReceiver(batteryReceiver);
        }
    }

    //*****************************************************************界面动作

    private void openWallpapers() {
        String status;
        if (LockerConfig.getWallpaperRedShowStatus()) {
            status = "Y";
        } else {
            status = "N";
        }
        // The label is "X" followed by Y or N from the stored red-dot flag, for example "XY" while
        // the flag is set.
        Analytics.getInstance().logEvent("ChangeWPScreen", "ScreenButton", "X"+status);
        // A new cover is built and shown on every click.
        WallpaperCover cover = new WallpaperCover();
        cover.show();

    }

    /**
     * 显示隐藏界面
     */
    public void setVisible(boolean isShow) {
        // The guide view becomes INVISIBLE rather than GONE, so it keeps its space; the same flag
        // goes to both refresh methods.
        CoverUtils.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE, getGuideView());
        refreshMsgLayout(isShow);
        refreshBatteryViews(isShow);
    }

    private void loadWeather() {
        // Only the cached weather is used, with index 4, so nothing is shown until a cache exists.
        WeatherInfo info = WeatherController.getInstance().getCachedWeather();
        if (info != null) {
            onWeatherUpdate(info, 4);
        }
    }

    /**
     * 判断通知是否显示上方的停靠通知
     */
    protected boolean isStopShown() {
        return stopLayout != null && stopLayout.getVisibility() == View.VISIBLE;
    }

    //*******************************************************************工具箱
    public void hideMark() {
        // Alpha 0 only makes the mark transparent; it keeps its place in the layout.
        toolboxMark.setAlpha(0f);
    }

    /**
     * Entry removed by message id 0 and kept so that a later id 1 for the same package can save it
     * back; it is written and read on the background thread.
     */
    private ToolBoxApp app;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final StringCommand message) {
        // The subscriber runs on the main thread but moves the database work to BackgroundThread,
        // then posts the toolbox refresh back through the app handler.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                switch (message.id) {
                    case 0:
                        // Id 0 remembers the selected entry and deletes it. If there is none, app
                        // becomes null and a later id 1 saves nothing. A match with the toolbox ad
                        // package sets the applocker install flag.
                        app = ToolboxAppDao.getIns().getSelectAppBean(message.text);
                        if (null != app) {
                            ToolboxAppDao.getIns().deleteAppBean(message.text);
                        }
                        if (TextUtils.equals(message.text,
                                AppClassify.getToolBoxAdAppBean().getPackageName())) {
                            LockerConfig.setToolboxApplockerInstallStatus(true);
                        }
                        break;
                    case 1:
                        // Id 1 saves the entry back only when the remembered app has the same
                        // package: sending 0 and then 1 for one package restores its entry.
                        if (null != app && TextUtils.equals(message.text, app.getPackageName())) {
                            ToolboxAppDao.getIns().saveSelectAppBean(app);
                        }
                        break;
                    case 2:
                        ToolBoxApp adBean = ToolboxAppDao.getIns().getAdAppBean(message.text);
                        if (null != adBean) {
                            // Id 2 turns an ad entry into a normal one and gives it an uppercase
                            // sort letter taken from the initial of its name.
                            adBean.setAdApp(false);
                            char initial = PinyinInitials.getInitial(PGApp.getInstance(), adBean.getAppName());
                            adBean.setSortLetters(String.valueOf(initial).toUpperCase());
                            ToolboxAppDao.getIns().updateSelectAppBean(adBean);
                        }
                        if (TextUtils.equals(message.text,
                                AppClassify.getToolBoxAdAppBean().getPackageName())) {
                            LockerConfig.setToolboxApplockerInstallStatus(true);
                        }
                        break;
                }
                // Runs after every id, unknown ones included, so the toolbox content is always
                // refreshed.
                PGApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != toolboxLayout) {
                            toolboxLayout.refreshContent();
                        }
                    }
                });
            }
        });
    }
}
