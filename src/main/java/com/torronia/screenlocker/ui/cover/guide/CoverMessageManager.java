/*
 * Singleton cover listener that fills the cover's message list. On a state change it connects to
 * the remote notification service through a BinderPool when notifications are switched on and the
 * service is not already running, then binds itself as MsgServiceManager's listener. Incoming
 * messages, push events, a guide message and the playing track are added to the adapter on the
 * main handler. Swipe callbacks run a message's action or unlock the cover, list-size changes post
 * option-2 widget events, and onCoverShown unregisters and, except for action 3, clears the list.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.PushNotificationInfo;
import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventMsg;
import com.torronia.screenlocker.operator.ad.AdManager;
import com.torronia.screenlocker.operator.cover.Listener.ICoverHome;
import com.torronia.screenlocker.operator.cover.ScreenCoverManager;
import com.torronia.screenlocker.operator.event.CoverWidgetChangeEvent;
import com.torronia.screenlocker.operator.event.PushNotificationEvent;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.operator.music.MusicPlayer;
import com.torronia.screenlocker.operator.music.MusicRules;
import com.torronia.screenlocker.operator.thread.BackgroundThread;
import com.torronia.screenlocker.operator.thread.ThreadManager;
import com.torronia.screenlocker.service.binder.BinderPool;
import com.torronia.screenlocker.ui.message.MsgServiceManager;
import com.torronia.screenlocker.ui.message.adapter.BaseMsgAdapter;
import com.torronia.screenlocker.ui.message.common.LightPowerManager;
import com.torronia.screenlocker.ui.message.parser.IMessageAction;
import com.torronia.screenlocker.ui.message.parser.model.KMessage;
import com.torronia.screenlocker.ui.message.parser.model.NotificationMusicMessage;
import com.torronia.screenlocker.ui.message.parser.model.PushNotificationMessage;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoverMessageManager implements ICoverHome, MsgServiceManager.MessageListener {
    private static CoverMessageManager instance;
    /**
     * The last swiped message, kept so onCoverShown can run its action when the cover reports
     * action 9.
     */
    private KMessage currentMessage;
    private View view;
    private RecyclerView recyclerView;
    private BaseMsgAdapter adapter;
    private BinderPool binderPool = null;//远程服务的绑定池
    /**
     * Created once and reused, so removeCallbacks on the handler can cancel every pending run of
     * it.
     */
    private DimissMsgTask dismissTask;

    public static CoverMessageManager getInstance() {
        if (instance == null) {
            synchronized (CoverMessageManager.class) {
                if (instance == null)
                    instance = new CoverMessageManager();
            }
        }
        return instance;
    }

    private CoverMessageManager() {
    }

    /**
     * The adapter may be null; every later use checks for that, except the runnables posted by
     * onMessagesReceived.
     */
    public void bindViews(View view, RecyclerView recyclerView, BaseMsgAdapter adapter) {
        this.view = view;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        if (adapter != null)
            this.adapter.setSwipeListener(new SwipeListenerImpl());
    }

    @Override
    public int getHomeState() {
        return 99;
    }

    @Override
    public void onStateChanged(byte action) {
        if (isNotificationEnabled()) {
            connectBinderPool();
        }
    }

    @Override
    public void onSlideChanged(byte action) {
        // EventBus throws if a subscriber registers twice, so registration is guarded;
        // onCoverShown unregisters again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        MsgServiceManager.getInstance().setMessageListener(this);
        loadGuideMessages();
        // When the service path is active, registerMessageListener adds the music info after
        // binding, so it is only added here otherwise.
        if (!isNotificationEnabled())
            showMusicInfo();
        if (adapter != null)
            adapter.getSecretPkgNames();
    }

    @Override
    public void onUnlockChanged(byte action) {
        if (adapter != null) {
            adapter.notifyListChanged();
            // Logs music use when a music message is still listed at unlock.
            if (adapter.hasMusicMessage()) {
                AnalyticsManager.getInstance().logEventWithParam("MP_UserMusic", "MusicUse", "X");
            }
        }
    }

    @Override
    public void onCoverShown(byte action) {
        // Stops receiving PushNotificationEvent once the cover is shown; the next onSlideChanged
        // registers again.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (adapter != null && adapter.hasAdMessage())
            AdManager.getInstance().syncChargeAdCoverShowTimes();
        // 9 is the same value the swipe listener passes to tryUnlockCover; for it the stored
        // swiped message's action is run with 2.
        if (currentMessage != null && currentMessage.getAction() != null && action == 9) {
            // When both app-locker flags are on, an EventMsg of type 8 carrying the message's
            // package name is dispatched first.
            if (LockerConfig.getAppLockerScreenOpenStatus() && LockerConfig.getAppLockerStatus()) {
                EventMsg eventMsg = new EventMsg(8);
                eventMsg.data = currentMessage.getPackageName();
                EventDispatcher.getInstance().dispatch(eventMsg);
            }
            currentMessage.getAction().getActionResId(2);
        }
        // Action 3 keeps the list, the listener and the allowed apps; every other action clears
        // them.
        boolean isMediaSwipe = (action == 3);
        if (!isMediaSwipe) {
            if (adapter != null)
                adapter.clearAll();
            MsgServiceManager manager = MsgServiceManager.getInstance();
            manager.setMessageListener(null);
            manager.clearAllowedApps();
        }
        // Guide messages are reset for every action.
        MsgGuideList.getInstance().clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PushNotificationEvent event) {
        // Push events are dropped until bindViews supplies an adapter.
        if (event == null || adapter == null)
            return;
        PushNotificationInfo notificationInfo = event.notificationInfo;
        if (notificationInfo == null)
            return;
        AnalyticsManager.getInstance().logEventWithParam("PushMessages", "appear", "X1+" +
                notificationInfo.getReqid());
        PushNotificationMessage pushNotificationMessage = new PushNotificationMessage
                (notificationInfo);
        adapter.addMessage(pushNotificationMessage);
    }

    @Override
    public void onCoverClosed(byte action) {
        if (adapter != null)
            adapter.release();
    }

    @Override
    public void onWidgetChanged(int visibility, byte option) {
    }

    @Override
    public void onCoverHidden(byte action) {
    }

    /**
     * Adds one guide message only when the list is empty. The check and the add run on the main
     * handler.
     */
    private void loadGuideMessages() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PGApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null && adapter.getItemCount() == 0) {
                            adapter.addMessage(MsgGuideList.getInstance().getNextMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onMessagesReceived(final List<KMessage> messages) {
        if (adapter == null || messages == null)
            return;
        // The screen is woken once per batch, only when light-up is switched on, the time is
        // inside the configured window and shouldFilter returns false.
        if (LockerConfig.getNotificationLightupSwitch() && isInNotificationTime() &&
                !shouldFilter(messages)) {
            LightPowerManager.getInstance().wakeUpScreen();
        }
        for (final KMessage message : messages) {
            // Only messages whose isSilent returns true are added; the rest are skipped.
            if (!message.isSilent())
                continue;
            PGApp.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    adapter.addMessage(message);
                    recyclerView.smoothScrollToPosition(0);
                    // A new message cancels a pending DimissMsgTask, so the widget is not hidden
                    // right after it arrives.
                    if (dismissTask != null) {
                        PGApp.getHandler().removeCallbacks(dismissTask);
                    }
                }
            });
        }
    }

    @Override
    public void onNotificationPosted(final String pkgName, final int msgId, final String tag) {
        // Removal runs on the main handler; the dismiss check is queued 500 ms later so it sees
        // the list after the removal.
        PGApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null)
                    adapter.removeMessage(pkgName, msgId, tag);
            }
        });
        if (dismissTask == null) {
            dismissTask = new DimissMsgTask();
        }
        PGApp.getHandler().postDelayed(dismissTask, 500);
    }

    private boolean shouldFilter(List<KMessage> messages) {
        // Filters when the batch is a single message from a package MusicRules lists, or when the
        // first message has neither title nor text; other messages in a larger batch are not
        // examined.
        if ((messages.size() == 1 && MusicRules.getInstance().isListedPackage
                (messages.get(0).getPackageName())) || (TextUtils.isEmpty(messages.get(0).getTitle
                ()) && TextUtils.isEmpty(messages.get(0).getText())))
            return true;
        return false;
    }

    public boolean isViewVisible() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private boolean isNotificationEnabled() {
        // True when the notification switch is on and the notification service is not already
        // running.
        return LockerConfig.getNotificationSwitch() && !MsgServiceManager.getInstance()
                .isNotificationServiceRunning();
    }

    /**
     * The pool is built and registered on BackgroundThread, and its callback binds this manager
     * once connected.
     */
    private void connectBinderPool() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // Creates a pool only when none exists; a repeated state change binds the
                // listener again through it.
                if (binderPool == null) {
                    binderPool = new BinderPool(new BinderPool.BinderConnCallBack() {
                        @Override
                        public void onBinderConnected() {
                            registerMessageListener();
                        }
                    });
                    binderPool.register(PGApp.getContext());
                } else {
                    registerMessageListener();
                }

            }
        });
    }

    private void registerMessageListener() {
        // Binds through the pool, then adds the playing track, if any, to the list.
        MsgServiceManager.getInstance().bind(binderPool, this);
        showMusicInfo();
    }

    // Duration format: "startHour,startMinute,endHour,endMinute"; the range may wrap past midnight
    private boolean isInNotificationTime() {
        Date date = new Date();
        // Milliseconds since midnight at minute resolution; seconds are ignored.
        long now = date.getHours() * 60 * 60 * 1000 + date.getMinutes() * 60 * 1000;
        try {
            String str = LockerConfig.getNotificationDurationTime();
            String[] values = str.split(",");
            if (values.length != 4) {
                return false;
            }
            long beginTime = Integer.parseInt(values[0]) * 60 * 60 * 1000 + Integer.parseInt(values[1])
                    * 60 * 1000;
            long endTime = Integer.parseInt(values[2]) * 60 * 60 * 1000 + Integer.parseInt(values[3])
                    * 60 * 1000;
            // Equal start and end mean the window covers the whole day.
            if (beginTime == endTime)
                return true;
            // Wrapping window, e.g. "22,0,6,0": begin 79,200,000 and end 21,600,000; 23:00
            // (82,800,000) and 05:00 (18,000,000) are inside, 12:00 (43,200,000) is not.
            if (endTime < beginTime) {
                if (now >= beginTime && now <= 24 * 60 * 60 * 1000)
                    return true;
                else if (now <= endTime)
                    return true;
                else
                    return false;
            } else {
                if (now >= beginTime && now <= endTime) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A null or non-numeric setting throws inside the try, and the method returns false.
            e.printStackTrace();
        }
        return false;
    }

    private class DimissMsgTask implements Runnable {

        @Override
        public void run() {
            // Hides the list widget only if the list is still empty and the active cover type is
            // 2.
            if (adapter != null && adapter.getItemCount() == 0 && ScreenCoverManager.getInstance
                    ().getActiveCoverType() == 2) {
                EventBus.getDefault().post(new CoverWidgetChangeEvent(View.GONE, (byte) 2));
            }
        }
    }

    private class SwipeListenerImpl implements BaseMsgAdapter.SwipeListener {
        @Override
        public void onMessageSwiped(KMessage message) {
            if (message == null)
                return;
            currentMessage = message;
            // With no password view, or for priority 6, the action runs right away with 2;
            // priority 6 also clears weather messages from the list.
            if (!LockerConfig.hadPasswordView() || message.getPriority() == 6) {
                IMessageAction action = message.getAction();
                if (action != null)
                    action.getActionResId(2);
                if (message.getPriority() == 6)
                    adapter.clearWeatherMessages();
            }
            // Priorities 5 and 6 stay on the cover; every other swipe requests an unlock with 9.
            if (message.getPriority() == 5 || message.getPriority() == 6) {
                return;
            }
            ScreenCoverManager.getInstance().tryUnlockCover((byte) 9);
        }

        @Override
        public void onMessageDismissed(KMessage message) {
            if (message == null)
                return;
            IMessageAction action = message.getAction();
            if (action != null)
                action.getActionResId(1);
            MsgServiceManager manager = MsgServiceManager.getInstance();
            // From Lollipop on, notifications are removed by tag; before that they are cancelled
            // by package, id and status, with a null id for one hard-coded package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                manager.removeNotification(message.getTag());
            } else {
                String pkgName = message.getPackageName();
                manager.cancelNotification(pkgName, TextUtils.equals
                        ("com.whatsapp", pkgName) ? null : message
                        .getNotificationId(), message.getStatus());
            }
        }

        @Override
        public void onListChanged(int size, boolean withAnim) {
            int coverType = ScreenCoverManager.getInstance().getActiveCoverType();
            // A non-empty list shows the widget for cover types 2 and 0; an empty one hides it
            // only for type 2.
            if (size > 0) {
                if (coverType == 2 || coverType == 0) {
                    EventBus.getDefault().post(new CoverWidgetChangeEvent(View.VISIBLE, (byte) 2));
                }
            } else {
                if (coverType == 2)
                    EventBus.getDefault().post(new CoverWidgetChangeEvent(View.GONE, (byte) 2));
            }
        }
    }

    private void showMusicInfo() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Adds nothing when no music is playing or no track info is available.
                if (MusicPlayer.getInstance().isMusicPlaying(PGApp.getContext())) {
                    final MusicInfo info = MusicPlayer.getInstance().getCurrentMusicInfo();
                    if (info != null) {
                        // Runs on the worker thread; the adapter is touched via the main handler.
                        PGApp.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.addMessage(new NotificationMusicMessage(info));
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
