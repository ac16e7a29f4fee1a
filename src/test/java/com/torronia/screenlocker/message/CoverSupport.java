package com.torronia.screenlocker.message;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.service.GuardianService;
import com.torronia.screenlocker.service.NotificationListener;
import com.torronia.screenlocker.service.ScreenLockerService;
import com.torronia.screenlocker.ui.message.NotificationListenerClient;
import com.torronia.screenlocker.ui.message.adapter.NotificationAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part for the lock-screen message tests: installs apps, lets GuardianService be
 * bound, creates the notification listener service, and shows the cover as a screen-off does.
 */
public final class CoverSupport {
    private CoverSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs an app with a launcher activity. */
    public static void installApp(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** Notification access granted: the system creates the listener service and GuardianService is bindable. */
    public static NotificationListener connectListener() {
        Application app = app();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GuardianService.class),
                Robolectric.buildService(GuardianService.class).create().get().onBind(new Intent()));
        return Robolectric.buildService(NotificationListener.class).create().get();
    }

    /** Shows the cover as the screen-off does and waits until its message list is bound to the listener. */
    public static RecyclerView showCover() {
        LockerConfig.setLockOpen(true);
        Intent lock = new Intent(app(), ScreenLockerService.class).putExtra("locker_type", (byte) 0);
        Robolectric.buildService(ScreenLockerService.class, lock).create().startCommand(0, 1);
        waitFor(() -> NotificationListenerClient.getInstance().isListenerReady());
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            View list = root.findViewById(R.id.lock_rv_msg);
            if (list != null) {
                return (RecyclerView) list;
            }
        }
        throw new AssertionError("no message list on the cover");
    }

    /** Installs a player, shows the cover while the player posts the song, and returns the music card. */
    public static View showMusicCard(String pkg, String label, Notification song) {
        installApp(pkg, label);
        NotificationListener listener = connectListener();
        RecyclerView list = showCover();
        NotificationAdapter adapter = (NotificationAdapter) list.getAdapter();
        shadowOf((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        post(listener, pkg, 7, song);
        waitFor(adapter::hasMusic);
        layout(list);
        return list.getChildAt(0);
    }

    public static Notification message(String title, String text, PendingIntent content) {
        return new Notification.Builder(app(), "chat").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title).setContentText(text).setContentIntent(content).build();
    }

    public static StatusBarNotification post(NotificationListener listener, String pkg, int id, Notification n) {
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 10001, 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        return sbn;
    }

    /** "title: content" of each row the list shows, after a layout pass. */
    public static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.item_tv_msg_title)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.item_tv_msg_content)).getText());
        }
        return rows;
    }

    public static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Runs the main looper (background threads run on their own) until the condition holds, at most 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
