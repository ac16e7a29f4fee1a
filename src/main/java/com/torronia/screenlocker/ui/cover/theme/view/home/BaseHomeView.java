/*
 * Abstract base for the lock-screen home views. It inflates a shared wrapper layout, fills its
 * ViewStub with the subclass layout, then wires the toolbox drawer, its shadow and an EventBus
 * subscription. Cover lifecycle callbacks are relayed to the dialog-guide, swipe-guide and message
 * managers held in a sorted set, interleaved with the subclass hooks onStart, onStop and onHide
 * and with CoverEvent posts. A battery receiver is registered on slide and unregistered when the
 * cover is shown; it keeps the charging flag that decides whether showBattery runs. Toolbox change
 * events update the app table on a background thread, then refresh the drawer on the main handler.
 */
package com.torronia.screenlocker.ui.cover.theme.view.home;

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
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.bean.ToolBoxApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.ToolboxAppDao;
import com.torronia.screenlocker.operator.cover.Listener.ICover;
import com.torronia.screenlocker.operator.cover.Listener.ICoverHome;
import com.torronia.screenlocker.operator.cover.ScreenCoverManager;
import com.torronia.screenlocker.operator.event.CoverEvent;
import com.torronia.screenlocker.operator.event.CoverToolboxChangeEvent;
import com.torronia.screenlocker.operator.event.CoverWidgetChangeEvent;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.operator.thread.BackgroundThread;
import com.torronia.screenlocker.operator.weather.WeatherController;
import com.torronia.screenlocker.ui.cover.CoverWallpaperPlugin;
import com.torronia.screenlocker.ui.cover.guide.CoverDialogGuideManager;
import com.torronia.screenlocker.ui.cover.guide.CoverMessageManager;
import com.torronia.screenlocker.ui.cover.guide.CoverSwipeGuideManager;
import com.torronia.screenlocker.ui.cover.toolbox.index.AppClassify;
import com.torronia.screenlocker.ui.cover.toolbox.index.FirstCharChinese;
import com.torronia.screenlocker.ui.cover.touchhelper.GuideItemTouchHelperCallback;
import com.torronia.screenlocker.ui.cover.touchhelper.SimpleItemTouchHelperCallback;
import com.torronia.screenlocker.ui.cover.util.GCommons;
import com.torronia.screenlocker.ui.message.adapter.BaseMsgAdapter;
import com.torronia.screenlocker.ui.message.adapter.BaseSwipeGuideAdapter;
import com.torronia.screenlocker.ui.message.animators.FadeInDownAnimator;
import com.torronia.screenlocker.ui.views.ToolboxDragLayout;

import java.util.Comparator;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseHomeView implements View.OnClickListener,
        ICover {

    /**
     * Wrapper view inflated without a parent; subclasses receive it through setAdapterView and
     * callers through getRootView.
     */
    private View rootView;
    private View stopLayout;
    private TextView stopText;
    /**
     * Created lazily by registerBattery and set back to null by unregisterBattery, so null means
     * no receiver is currently held.
     */
    private BatteryReceiver batteryReceiver;
    /**
     * App removed by the latest toolbox event 0; event 1 writes it back if the package name
     * matches. It is only read and written inside the background runnable of onMessageEvent.
     */
    private ToolBoxApp selectedApp;
    private View toolboxMark;
    private View toolboxShadow;
    private ToolboxDragLayout toolboxLayout;
    /**
     * Stays empty until the first onStateChanged, so every relay before then reaches no manager.
     */
    private TreeSet<ICoverHome> guides;
    /**
     * Written only by BatteryReceiver from the last battery broadcast; it is false until one
     * arrives.
     */
    private boolean charging;

    /**
     * The steps run in a fixed order. The stub must be inflated before setAdapterView can find the
     * subclass views, setup then loads data and cached weather into them, and initViews looks up
     * the toolbox views from the wrapper. These abstract hooks run inside the super constructor,
     * so subclass field initializers have not run yet when they are called. guides is also still
     * null at that point, so no hook may relay through it.
     */
    protected BaseHomeView(int resId) {
        rootView = LayoutInflater.from(PGApp.getContext()).inflate(
                R.layout.cover_lock_viewstub, null);
        this.stopLayout = rootView.findViewById(R.id.lock_layout_stop);
        this.stopText = (TextView) rootView.findViewById(R.id.lock_tv_stop_text);
        ViewStub viewStub = (ViewStub) rootView
                .findViewById(R.id.cover_lock_normal);
        viewStub.setLayoutResource(resId);
        viewStub.inflate();
        setAdapterView(rootView);
        setup();
        initViews();
        // ordered by descending home state
        guides = new TreeSet<>(new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareHomes((ICoverHome) o, (ICoverHome) o1);
            }

            public int compareHomes(ICoverHome lhs, ICoverHome rhs) {
                int lstate = lhs.getHomeState();
                int rstate = rhs.getHomeState();
                // For lhs state 3 and rhs state 1 this returns 1 - 3 = -2, which places the
                // state-3 manager first.
                return rstate - lstate;
            }
        });
    }

    @Override
    public void onStateChanged(byte event) {
        // Adding on every call has no effect for managers already present, because add ignores an
        // element that compares equal to a member. The three singletons are added before the loop,
        // so they receive this very event.
        guides.add(CoverDialogGuideManager.getInstance());
        guides.add(CoverSwipeGuideManager.getInstance());
        guides.add(CoverMessageManager.getInstance());
        for (ICover guide : guides) {
            guide.onStateChanged(event);
        }
    }

    @Override
    public void onSlideChanged(byte progress) {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
        // battery state without waiting for a change.
        registerBattery();
        for (ICover guide : guides) {
            guide.onSlideChanged(progress);
        }
    }

    @Override
    public void onUnlockChanged(byte state) {
        // The subclass and drawer onStart run before the managers hear of the unlock change.
        // toolboxLayout is not null-checked here, so this relies on initViews having found it.
        onStart();
        toolboxLayout.onStart();
        for (ICover guide : guides) {
            guide.onUnlockChanged(state);
        }
    }

    @Override
    public void onCoverShown(byte event) {
        // Only a receiver registered by onSlideChanged is unregistered here; otherwise this does
        // nothing.
        unregisterBattery();
        for (ICover guide : guides) {
            guide.onCoverShown(event);
        }
        // onHide runs only after the managers have been notified, and the CoverEvent with code 3
        // carrying the same event byte is posted last.
        onHide();
        EventBus.getDefault().post(new CoverEvent((byte) 3, event));
    }

    @Override
    public void onCoverHidden(byte event) {
        // Shuts down in this order: subclass, drawer position, drawer lifecycle, managers, then a
        // CoverEvent with code 4. As a result the drawer is always closed once the cover is
        // hidden.
        onStop();
        closeToolbox();
        toolboxLayout.onStop();
        for (ICover guide : guides) {
            guide.onCoverHidden(event);
        }
        EventBus.getDefault().post(new CoverEvent((byte) 4, event));
    }

    @Override
    public void onCoverClosed(byte event) {
        for (ICover guide : guides) {
            guide.onCoverClosed(event);
        }
    }

    @Override
    public void onWidgetChanged(int widget, byte event) {
        for (ICover guide : guides) {
            guide.onWidgetChanged(widget, event);
        }
        // Event 2 sets the lock state from the widget: widget 0 locks, while any other widget
        // unlocks and also runs the battery check. For example, widget 8 with event 2 calls
        // setLockState(false), then checkScreenAndCharge. Events 1 and 3 only run the check, and
        // only for a nonzero widget; other events do nothing beyond the relay.
        if (event == 2) {
            setLockState(widget == 0);
            if (widget != 0) {
                checkScreenAndCharge();
            }
        } else if (event == 1
                || event == 3) {
            if (widget != 0) {
                checkScreenAndCharge();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the wallpaper icon is handled here; clicks on other views registered through
        // setClickListeners are ignored unless a subclass overrides onClick.
        if (id == R.id.lock_iv_wallpapers) {
            onWallpaperClick();
        }
    }

    public void showStopText(String msg) {
        GCommons.setViewsVisibility(View.VISIBLE, stopLayout);
        GCommons.setTextOfViews(msg, stopText);
    }

    /**
     * Makes the stop layout INVISIBLE, keeping its space, yet still writes msg into the stop text.
     */
    public void hideStopText(String msg) {
        GCommons.setViewsVisibility(View.INVISIBLE, stopLayout);
        GCommons.setTextOfViews(msg, stopText);
    }

    /**
     * Stops the subclass, releases the drawer and drops the EventBus subscription made in
     * initViews; the isRegistered check lets release run more than once.
     */
    public void release() {
        onStop();
        if (toolboxLayout != null) {
            toolboxLayout.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void setClickListeners(View... views) {
        // Null views are skipped, so subclasses may pass views their layout lacks.
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Sets up a message list with fade-in-down item animations (500 ms for adds, 300 ms for
     * removals) and swipe handling through SimpleItemTouchHelperCallback on the same adapter. It
     * then hands the layout, list and adapter to the CoverMessageManager singleton.
     */
    protected void setupMsgList(View msgLayout, RecyclerView msgList,
                                BaseMsgAdapter adapter) {
        msgList.setHasFixedSize(true);
        msgList.setAdapter(adapter);
        msgList.setLayoutManager(new LinearLayoutManager(PGApp.getContext()));
        msgList.setItemAnimator(new FadeInDownAnimator());
        msgList.getItemAnimator().setAddDuration(500);
        msgList.getItemAnimator().setRemoveDuration(300);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(msgList);
        CoverMessageManager.getInstance().bindViews(msgLayout, msgList, adapter);
    }

    /**
     * Same pattern for the swipe guide list, but without item animations. Over-scroll effects are
     * turned off, the layout manager auto-measures so the list can size to its items, and the list
     * is bound to the CoverSwipeGuideManager singleton.
     */
    protected void setupSwipeGuide(RecyclerView msgList, BaseSwipeGuideAdapter adapter) {
        msgList.setHasFixedSize(true);
        msgList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        msgList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(PGApp.getContext());
        layoutManager.setAutoMeasureEnabled(true);
        msgList.setLayoutManager(layoutManager);
        ItemTouchHelper.Callback callback = new GuideItemTouchHelperCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(msgList);
        CoverSwipeGuideManager.getInstance().bind(msgList, adapter);
    }

    protected abstract void setAdapterView(View rootView);

    /**
     * Called from the constructor before initViews, so initData and showWeather run before the
     * toolbox views are looked up.
     */
    protected void setup() {
        initData();
        loadWeather();
    }

    private void initViews() {
        toolboxMark = rootView.findViewById(R.id.lock_iv_toolbox_mark);
        toolboxShadow = rootView.findViewById(R.id.lock_layout_toolbox_shadown);
        toolboxLayout = (ToolboxDragLayout) rootView.findViewById(R.id.lock_layout_toolbox);
        toolboxLayout.setITooboxDragListener(new ToolboxDragLayout.ITooboxDragListener() {
            @Override
            public void onDragProgressChanged(float draggingProgress) {
                // The float comparisons are exact, so only the end values 1.0 and 0 post a
                // CoverWidgetChangeEvent, with widget 8 or 0 and event 4. Every intermediate value
                // only keeps the shadow visible.
                if (draggingProgress == 1.0f) {
                    EventBus.getDefault().post(new CoverWidgetChangeEvent(8, (byte) 4));
                    toolboxShadow.setVisibility(View.GONE);
                } else if (draggingProgress == 0f) {
                    EventBus.getDefault().post(new CoverWidgetChangeEvent(0, (byte) 4));
                    toolboxShadow.setVisibility(View.VISIBLE);
                } else {
                    toolboxShadow.setVisibility(View.VISIBLE);
                }
            }
        });
        toolboxShadow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A press anywhere on the shadow closes the drawer; returning true consumes every
                // touch, so views beneath the shadow get none.
                switch (MotionEventCompat.getActionMasked(motionEvent)) {
                    case MotionEvent.ACTION_DOWN:
                        toolboxLayout.close();
                        break;
                }
                return true;
            }
        });
        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void closeToolbox() {
        if (toolboxLayout != null) {
            toolboxLayout.close();
        }
    }

    public View getRootView() {
        return this.rootView;
    }

    public ToolboxDragLayout getToolboxLayout() {
        return this.toolboxLayout;
    }

    /**
     * Shows the battery only when the last broadcast reported charging or full and the active
     * cover type is 0 or 2. For any other type, or while not charging, nothing happens.
     */
    protected void checkScreenAndCharge() {
        if (charging) {
            int state = ScreenCoverManager.getInstance().getActiveCoverType();
            if (state == 0
                    || state == 2) {
                showBattery();
            }
        }
    }


    public abstract void showWeather(WeatherInfo info, int whichWeather);

    public abstract void setChargingState(boolean isCharging);

    /**
     * No handler is passed at registration, so onReceive runs on the main thread and may update
     * views directly.
     */
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // A missing level reads as 0 and a missing scale as 100. Integer division
                // truncates: level 3 of scale 4 gives 300 / 4 = 75, and level 57 of 100 gives 57.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int status = intent.getIntExtra(
                        BatteryManager.EXTRA_STATUS, -1);
                int percent = level * 100 / scale;
                // A full battery also counts as charging, so it still passes the check in
                // checkScreenAndCharge.
                charging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);

                // The cover-type check runs before updateBattery, so showBattery can be called
                // before the subclass receives the new level.
                checkScreenAndCharge();

                updateBattery(charging, percent);
            }
        }
    }

    protected abstract void updateBattery(boolean charging, int percent);

    protected abstract void showBattery();

    protected abstract void setLockState(boolean isLock);

    protected abstract void onHide();

    private void onWallpaperClick() {
        // The logged value is X followed by Y or N from LockerConfig.getWallpaperRedShowStatus,
        // for example XY when that returns true.
        String targetState = LockerConfig.getWallpaperRedShowStatus() ? "Y" : "N";
        AnalyticsManager.getInstance().logEventWithParam("ChangeWPScreen", "ScreenButton", "X" + targetState);
        CoverWallpaperPlugin plugin = new CoverWallpaperPlugin();
        plugin.show();
    }

    protected abstract void setToolboxVisible(boolean visible);

    protected abstract void setMarkVisible(boolean visible);

    protected abstract View getContentView();

    public abstract void initData();

    public abstract void onResume();

    protected abstract void onPause();

    protected abstract void onStart();

    protected abstract void onStop();

    /**
     * INVISIBLE rather than GONE keeps the content's space in the layout while hidden; the mark
     * and toolbox follow the same flag.
     */
    public void setContentVisible(boolean show) {
        GCommons.setViewsVisibility(show ? View.VISIBLE : View.INVISIBLE, getContentView());
        setMarkVisible(show);
        setToolboxVisible(show);
    }

    private void registerBattery() {
        // The same receiver instance is reused across registrations until unregisterBattery clears
        // it.
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryReceiver();
        }
        // Registration goes through the context the wrapper view was inflated with.
        if (rootView != null)
            rootView.getContext()
                    .registerReceiver(batteryReceiver,
                            new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private void unregisterBattery() {
        // Clearing the field makes a repeat call do nothing, which avoids unregisterReceiver
        // throwing for a receiver that is no longer registered.
        if (rootView != null && batteryReceiver != null) {
            rootView.getContext().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    private void loadWeather() {
        // Only weather that WeatherController already holds in its cache is shown, passing 4 as
        // whichWeather; with nothing cached, the weather views stay as inflated.
        WeatherInfo info = WeatherController.getInstance().getCachedWeather();
        if (info != null) {
            showWeather(info, 4);
        }
    }

    protected boolean isStopShowing() {
        return this.stopLayout != null && this.stopLayout.getVisibility() == View.VISIBLE;
    }

    public abstract View getStopView();

    /**
     * Alpha 0 hides the mark visually but leaves it in the layout; PGThemeControl calls this for
     * layouts 7 and 8.
     */
    public void fadeToolboxMark() {
        this.toolboxMark.setAlpha(0f);
    }

    public abstract void refreshLayout();

    /**
     * Delivered on the main thread, this moves the database work to BackgroundThread, then posts
     * the drawer update back through PGApp's handler. Event 0 removes the named app and remembers
     * it in selectedApp, event 1 saves that remembered app back if the name matches, and event 2
     * turns an ad entry into a normal one. Events 0 and 2 also set the app-locker install status
     * when the name equals the toolbox ad app's package. Event 3 skips the database, hides the
     * shadow and closes the drawer; every other id ends in a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoverToolboxChangeEvent event) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                switch (event.toolboxId) {
                    case 0:
                        // selectedApp is overwritten even when the lookup returns null, so a
                        // following event 1 then restores nothing.
                        selectedApp = ToolboxAppDao.getIns().getSelectAppBean(event.toolboxName);
                        if (selectedApp != null) {
                            ToolboxAppDao.getIns().deleteAppBean(event.toolboxName);
                        }
                        if (TextUtils.equals(event.toolboxName, AppClassify.getToolBoxAdAppBean().getPackageName())) {
                            LockerConfig.setToolboxApplockerInstallStatus(true);
                        }
                        break;
                    case 1:
                        if (selectedApp != null) {
                            if (TextUtils.equals(event.toolboxName, selectedApp.getPackageName())) {
                                ToolboxAppDao.getIns().saveSelectAppBean(selectedApp);
                            }
                        }
                        break;
                    case 2:
                        ToolBoxApp app = ToolboxAppDao.getIns().getAdAppBean(event.toolboxName);
                        if (app != null) {
                            app.setAdApp(false);
                            // The sort letter is the character FirstCharChinese returns for the
                            // app name, upper-cased.
                            app.setSortLetters(String.valueOf(FirstCharChinese.firstCharOf(PGApp.getContext(), app
                                    .getAppName())).toUpperCase());
                            ToolboxAppDao.getIns().updateSelectAppBean(app);
                        }
                        if (TextUtils.equals(event.toolboxName, AppClassify.getToolBoxAdAppBean().getPackageName())) {
                            LockerConfig.setToolboxApplockerInstallStatus(true);
                        }
                        break;
                }
                // The UI changes are posted back to PGApp's handler because this runnable runs on
                // the background thread.
                PGApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (event != null && event.toolboxId == 3) {
                            GCommons.setViewsVisibility(View.GONE, toolboxShadow);
                            if (toolboxLayout != null) {
                                toolboxLayout.close();
                            }
                        } else {
                            if (toolboxLayout != null) {
                                toolboxLayout.refresh();
                            }
                        }
                    }
                });
            }
        });
    }

    public abstract boolean isLocked();
}
