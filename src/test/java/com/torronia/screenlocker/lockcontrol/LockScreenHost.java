package com.torronia.screenlocker.lockcontrol;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.service.GuardianService;
import com.torronia.screenlocker.service.PriorityService;
import com.torronia.screenlocker.service.ScreenLockerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the lock-screen tests: runs the services the app starts (Robolectric only
 * records startService), answers bindService for GuardianService with its binder, launches the
 * activities the app starts, and looks at the windows the app added.
 */
public class LockScreenHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<String> otherServices = new ArrayList<>();
    public ServiceController<ScreenLockerService> lockService;
    public Activity dismissActivity;
    private final ReplacementServer server;

    public LockScreenHost() throws IOException {
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        // The lock screen is switched on (the start screen's "Enable").
        LockerConfig.setLockOpen(true);
        IBinder guardian = Robolectric.buildService(GuardianService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GuardianService.class), guardian);
    }

    /** Starts the lock service as the home screen does and runs what it starts. */
    public LockScreenHost startLockService() {
        ScreenLockerService.start(app);
        runStartedServices();
        return this;
    }

    /** Sends a broadcast as the system does and runs the services its receivers start. */
    public void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle();
        runStartedServices();
        idle();
    }

    public void screen(String action) {
        broadcast(new Intent(action));
    }

    public void runStartedServices() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            if (name.equals(ScreenLockerService.class.getName())) {
                if (lockService == null) {
                    lockService = Robolectric.buildService(ScreenLockerService.class, started).create();
                }
                lockService.withIntent(started).startCommand(0, 1);
            } else if (name.equals(PriorityService.class.getName())) {
                Robolectric.buildService(PriorityService.class, started).create().startCommand(0, 1);
            } else {
                otherServices.add(name);
            }
        }
    }

    /** Launches DismissActivity when the app started it. */
    public Activity launchStartedDismissActivity() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith(".cover.DismissActivity")) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        com.torronia.screenlocker.cover.DismissActivity.class, next).setup();
                dismissActivity = controller.get();
            }
        }
        idle();
        return dismissActivity;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The overlay windows the app added (activity windows left out). */
    public List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (!view.getClass().getName().endsWith("DecorView")) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    /** The cover's window (cover_main_scroll), or null when none is added. */
    public View coverWindow() {
        for (View view : windows()) {
            if (view.findViewById(R.id.lay_main_content) != null) {
                return view;
            }
        }
        return null;
    }

    public boolean coverShown() {
        View cover = coverWindow();
        return cover != null && cover.getVisibility() == View.VISIBLE;
    }

    /** A finger drag across the cover, from and to the given fractions of its width. */
    public void drag(float fromX, float toX) {
        View root = coverWindow();
        float y = root.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX * root.getWidth(), y, 0));
        long t = down;
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            t = SystemClock.uptimeMillis();
            float x = (fromX + (toX - fromX) * i / steps) * root.getWidth();
            root.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, toX * root.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public void close() {
        if (lockService != null) {
            lockService.destroy();
            lockService = null;
        }
        idle();
        server.stop();
    }
}
