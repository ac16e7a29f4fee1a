/*
 * Drives the message list on the lock cover. Listener-client notifications, EventBus push
 * messages, now-playing music and a GuideRegistry card all become items of one BaseMessageAdapter.
 * onCreate binds the notification service when needed, and onShow subscribes and fills the list.
 * onHide unsubscribes, handles the unlock path for the last shown message and, except for unlocker
 * 3, empties the list. Adapter changes run on the main handler, while the music lookup and service
 * binding run on worker threads.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.ads.AdLoader;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.module.model.ByteIntCommand;
import com.torronia.screenlocker.module.model.NotificationHolder;
import com.torronia.screenlocker.music.control.MusicController;
import com.torronia.screenlocker.music.control.MusicWhitelist;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.threading.ThreadPoolManager;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.remote.protocol.PacketReader;
import com.torronia.screenlocker.data.PushNotificationInfo;
import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.event.Event;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.service.binder.BinderClient;
import com.torronia.screenlocker.ui.message.NotificationListenerClient;
import com.torronia.screenlocker.ui.message.adapter.BaseMessageAdapter;
import com.torronia.screenlocker.ui.message.wakelock.WakeLockHolder;
import com.torronia.screenlocker.ui.message.notification.NotificationIconMapper;
import com.torronia.screenlocker.ui.message.parsers.MusicMessage;
import com.torronia.screenlocker.ui.message.parsers.ParsedMessage;
import com.torronia.screenlocker.ui.message.parsers.PushMessage;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageGuideController implements
        PacketReader,
        NotificationListenerClient.NotificationListener2 {

    private RecyclerView recyclerView;
    private BaseMessageAdapter messageAdapter;
    private View guideView;
    /**
     * A single reused runnable, so one removeCallbacks call in onMessagesReceived cancels every
     * pending delayed check.
     */
    private DelayedGuideTrigger timeoutTrigger;
    /**
     * The last item the adapter reported as shown; onHide reads it on the unlocker 9 path.
     */
    private ParsedMessage currentMessage;

    /**
     * Created on the background thread by startNotificationService.
     */
    private BinderClient notificationService = null;

    private static MessageGuideController instance;

    public static MessageGuideController getInstance() {
        if (instance == null) {
            synchronized (MessageGuideController.class) {
                if (instance == null) {
                    instance = new MessageGuideController();
                }
            }
        }
        return instance;
    }

    private MessageGuideController() {
    }

    /**
     * Any argument may be null. Most paths check messageAdapter, but the posted group-message
     * runnable and the adapter flow also rely on recyclerView.
     */
    public void init(View guideView, RecyclerView recyclerView, BaseMessageAdapter messageAdapter) {
        this.guideView = guideView;
        this.recyclerView = recyclerView;
        this.messageAdapter = messageAdapter;
        if (this.messageAdapter != null) {
            this.messageAdapter.setMessageListener(new MessageListener());
        }
    }

    @Override
    public void onCreate(byte unlocker) {
        if (shouldShowNotification()) {
            startNotificationService();
        }
    }

    @Override
    public void onShow(byte unlocker) {
        // Subscribed only while the lock screen is up; onHide unregisters, so the check avoids
        // a double-registration error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This object stays the listener until onHide clears it, which happens for every unlocker
        // except 3.
        NotificationListenerClient.getInstance().setListener(this);
        // Adds a GuideRegistry card only if the list is still empty when the posted check runs.
        refreshMessages();
        // Music loads now when no binding is pending; otherwise connectService loads it once the
        // service is bound.
        if (!shouldShowNotification()) {
            loadMusicInfo();
        }
        if (messageAdapter != null) {
            messageAdapter.getSecretPackages();
        }
    }

    @Override
    public void onResume(byte unlocker) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataChangedSafely();
            if (messageAdapter.hasMusic()) {
                Analytics.getInstance().logEvent("MP_UserMusic", "MusicUse", "X");
            }
        }
    }

    @Override
    public void onHide(byte unlocker) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The ad loader's cover count is synced only when ad items were listed.
        if (messageAdapter != null && messageAdapter.hasAdItems()) {
            AdLoader loader = AdLoader.getInstance();
            loader.syncChargeCoverTimes();
        }
        // Handles unlocker 9, the value onItemShown triggers, when a shown message has a source.
        // If both app-locker settings are on, the message title is dispatched as Event 8. The
        // source is then mapped to 2.
        if (currentMessage != null && currentMessage.getSource() != null
                && unlocker == 9) {
            if (LockerConfig.getAppLockerScreenOpenStatus()
                    && LockerConfig.getAppLockerStatus()) {
                final Event event = new Event(8);
                event.payload = currentMessage.getTitle();
                EventDispatcher.getInstance().dispatch(event);
            }
            currentMessage.getSource().mapResourceId(2);
        }
        // Unlocker 3 keeps the items, the listener and the cache, so the list survives that hide.
        if (unlocker != 3) {
            if (messageAdapter != null) {
                messageAdapter.clearItems();
            }
            NotificationListenerClient listenerClient = NotificationListenerClient.getInstance();
            listenerClient.setListener(null);
            listenerClient.clearCache();
        }
        // Clearing the registry makes the next getNextGuide register a new card.
        GuideRegistry.getInstance().clearGuides();
    }

    /**
     * Runs on the main thread, so the adapter is changed directly. Holders with no info are
     * ignored, and each push is logged with its request id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotificationHolder holder) {
        if (holder != null && messageAdapter != null) {
            PushNotificationInfo notificationInfo = holder.info;
            if (notificationInfo != null) {
                Analytics.getInstance().logEvent("PushMessages","appear","X1+" + notificationInfo.getReqid());
                PushMessage pushMessage = new PushMessage(notificationInfo);
                messageAdapter.addItem(pushMessage);
            }
        }
    }

    @Override
    public void onPause(byte unlocker) {

    }

    @Override
    public void onDestroy(byte unlocker) {
        if(messageAdapter != null) {
            messageAdapter.release();
        }
    }

    @Override
    public void onCommand(int value, byte unlocker) {
    }

    @Override
    public int getVersion() {
        return 99;
    }

    @Override
    public void onMessagesReceived(List<ParsedMessage> messages) {
        if (messageAdapter != null) {
            if (messages != null) {
                boolean lightUpScreen = LockerConfig.getNotificationLightupSwitch()
                        && isInNotificationTime()
                        && !isNotificationSuppressed(messages);
                if (lightUpScreen) {
                    WakeLockHolder.getInstance().wakeScreen();
                }

                for (final ParsedMessage message : messages) {
                    if (message.isGroup()) {
                        // Adding a message cancels any pending DelayedGuideTrigger. For example, a
                        // message arriving within 500 ms of a removal stops the empty-list command
                        // from being posted.
                        PGApp.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                messageAdapter.addItem(message);
                                recyclerView.smoothScrollToPosition(0);
                                if (timeoutTrigger != null) {
                                    PGApp.getHandler().removeCallbacks(timeoutTrigger);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onNotificationReceived(String pkgName, int id, String tag) {
        PGApp.getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.removeNotification(pkgName, id, tag);
                }
            }
        });

        if (timeoutTrigger == null) {
            timeoutTrigger = new DelayedGuideTrigger();
        }
        PGApp.getHandler().postDelayed(timeoutTrigger, 500L);
    }

    /**
     * Expects a non-empty list, since item 0 is read unconditionally. A single item whose title is
     * a known music package is suppressed; otherwise the batch is suppressed when the first item
     * has neither sender nor text.
     */
    private boolean isNotificationSuppressed(List<ParsedMessage> items) {
        if (items.size() == 1
                && MusicWhitelist.getInstance().isKnownMusicPackage(items.get(0).getTitle())) {
            return true;
        }
        return TextUtils.isEmpty(items.get(0).getSender()) && TextUtils.isEmpty(items.get(0).getText());

    }

    /**
     * Reflects only the guide view's visibility, not whether the adapter holds items.
     */
    public boolean isShowing() {
        return guideView != null && guideView.getVisibility() == View.VISIBLE;
    }

    private class MessageListener implements BaseMessageAdapter.MessageListener {

        @Override
        public void onItemShown(ParsedMessage message) {
            if (message != null) {
                currentMessage = message;
                boolean hadPassword = LockerConfig.hadPasswordView();
                if (!hadPassword || message.getUnreadCount() == 6) {
                    NotificationIconMapper icon = message.getSource();
                    if (icon != null) {
                        icon.mapResourceId(2);
                    }
                    if (message.getUnreadCount() == 6) {
                        messageAdapter.removeWeatherItems();
                    }
                }
                if (message.getUnreadCount() == 5
                        || message.getUnreadCount() == 6) {
                    return;
                }

                UnlockManager.getInstance().onTrigger((byte) 9);
            }
        }

        @Override
        public void onItemHidden(ParsedMessage message) {
            if (message != null) {
                NotificationIconMapper icon = message.getSource();
                if (icon != null) {
                    icon.mapResourceId(1);
                }
                NotificationListenerClient listenerClient = NotificationListenerClient.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    listenerClient.removeNotification(message.getKey());
                } else {
                    String pkg = message.getTitle();
                    String tag = TextUtils.equals("com.whatsapp", pkg) ? null : message.getRawData();
                    listenerClient.cancelNotification(pkg, tag, message.getStatus());
                }
            }
        }

        @Override
        public void onVisibilityChanged(int visibleItemCount, boolean isLoaded) {
            int guideState = UnlockManager.getInstance().getGuideState();
            if (visibleItemCount > 0) {
                if (guideState == 2
                        || guideState == 0) {
                    EventBus.getDefault().post(new ByteIntCommand(0, (byte) 2));
                }
            } else {
                if (guideState == 2) {
                    EventBus.getDefault().post(new ByteIntCommand(8, (byte) 2));
                }
            }

        }
    }

    /**
     * True when notifications are switched on but the listener client is not yet ready, meaning
     * the service still has to be bound.
     */
    private boolean shouldShowNotification() {
        return LockerConfig.getNotificationSwitch()
                && !NotificationListenerClient.getInstance().isListenerReady();
    }

    /**
     * The check is repeated on the background thread. A new BinderClient is created when none
     * exists or the listener is still not ready, and connectService runs once it connects.
     */
    private void startNotificationService() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                if (notificationService == null || shouldShowNotification()) {
                    notificationService = new BinderClient(new BinderClient.ConnectCallback() {
                        @Override
                        public void onConnected() {
                            connectService();
                        }
                    });
                    notificationService.bind(PGApp.getContext());
                }
            }
        });
    }

    /**
     * Hands the bound service and this listener to the client, then loads music, which onShow
     * skipped while binding was pending.
     */
    private void connectService() {
        NotificationListenerClient.getInstance().bind(notificationService, this);
        loadMusicInfo();
    }

    /**
     * Posts (8, 2) only when the list is empty and the guide state is 2 at run time.
     */
    private class DelayedGuideTrigger implements Runnable {

        @Override
        public void run() {
            if (messageAdapter != null && messageAdapter.getItemCount() == 0) {
                int guideState = UnlockManager.getInstance().getGuideState();
                if (guideState == 2) {
                    EventBus.getDefault().post(new ByteIntCommand(8, (byte) 2));
                }
            }
        }
    }

    /**
     * Returns true when the current time falls inside the configured notification window, and
     * false on a bad setting.
     */
    private boolean isInNotificationTime() {
        boolean isIn = true;
        Date date = new Date();
        long startTime;
        long endTime;
        long param;
        long startX;

        // The current time as milliseconds since midnight, built from hours and minutes only;
        // seconds are ignored.
        startX = date.getHours() * 60 * 60 * 1000 ;
        long minutePart = date.getMinutes() * 60 * 1000;

        param = startX + minutePart;
        try {
            String noticationTime = LockerConfig.getNotificationDurationTime();
            // The setting must hold four comma-separated numbers: start hour, start minute, end
            // hour, end minute. Any other count means outside the window.
            String[] spNoticationTime = noticationTime.split(",");
            if (spNoticationTime.length != 4) {
                return false;
            }
            startX = Integer.parseInt(spNoticationTime[0]) * 60 * 60 * 1000;
            minutePart = Integer.parseInt(spNoticationTime[1]) * 60 * 1000;
            startTime = startX + minutePart;

            startX = Integer.parseInt(spNoticationTime[2]) * 60 * 60 * 1000;

            minutePart = Integer.parseInt(spNoticationTime[3]) * 60 * 1000;
            endTime = startX + minutePart;
            if (startTime == endTime) { //show all day
                return true;
            }

            if (endTime < startTime) {
                // An end before the start wraps past midnight. For example, "22,0,6,0" gives start
                // 79,200,000 and end 21,600,000; at 03:00, param 10,800,000 passes the param <=
                // endTime test.
                isIn = (param >= startTime && param <= 0x5265c00 || param <= endTime);
            } else {
                // For example, "9,0,18,0" at 12:30: param 45,000,000 lies between 32,400,000 and
                // 64,800,000, so the time is inside the window.
                isIn = param >= startTime && param <= endTime;
            }

        } catch(Exception e) {
            // A null setting or a non-numeric field ends up here and counts as outside the window.
            e.printStackTrace();
            isIn = false;
        }

        return isIn;
    }

    private void loadMusicInfo() {
        // Checks playback on a pool thread and adds at most one MusicMessage, only when something
        // is playing and its info is available.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MusicController controller = MusicController.getInstance();
                boolean musicPlaying = controller.isMusicPlaying(PGApp.getContext());
                if (musicPlaying) {
                    final MusicInfo musicInfo = controller.getCurrentMusicInfo();
                    if (musicInfo != null) {
                        // Runs on a pool thread; the adapter is touched via the main handler.
                        PGApp.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (messageAdapter != null) {
                                    messageAdapter.addItem(new MusicMessage(musicInfo));
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private void refreshMessages() {
        // The empty check runs on the main thread when the post executes, so a list filled in the
        // meantime gets no guide card. getNextGuide's result goes straight to addItem.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PGApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (messageAdapter != null && messageAdapter.getItemCount() == 0) {
                            messageAdapter.addItem(GuideRegistry.getInstance().getNextGuide());
                        }
                    }
                });
            }
        });
    }
}
