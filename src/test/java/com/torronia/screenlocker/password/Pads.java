package com.torronia.screenlocker.password;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.torronia.screenlocker.data.config.ConfigManager;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.service.GuardianService;
import com.torronia.screenlocker.ui.cover.theme.view.password.LockPatternView;
import com.torronia.screenlocker.ui.cover.theme.view.password.PGPinView;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What a user's fingers do on the password pads, and the lock cover as the runtime builds it. */
public final class Pads {

    private Pads() {
    }

    /** Runs what is due on the main looper, then lets ms of time pass. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        if (ms > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        }
    }

    /**
     * ConfigManager keeps the SharedPreferences of the first test's application for the whole
     * JVM, so each test starts by emptying them.
     */
    public static void clearSettings() {
        try {
            java.lang.reflect.Field field = ConfigManager.class.getDeclaredField("mshardPreferences");
            field.setAccessible(true);
            ((SharedPreferences) field.get(ConfigManager.getInstanse())).edit().clear().commit();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The host's part: binding GuardianService, which the lock monitor asks for. */
    public static void bindGuardian() {
        Application app = RuntimeEnvironment.getApplication();
        android.os.IBinder guardian = Robolectric.buildService(GuardianService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GuardianService.class), guardian);
    }

    /**
     * Screen off: ScreenLockerService hands cover type 1 to UnlockManager, which builds the cover.
     * Returns the cover's password pages (the first is the one left of the cover).
     */
    public static List<PasswordView> showCover() {
        UnlockManager.getInstance().unlockSucceed((byte) 1);
        idle(0);
        assertTrue("the cover shows", UnlockManager.getInstance().isCoverVisible());
        List<PasswordView> found = new ArrayList<>();
        for (View window : windows()) {
            collect(window, PasswordView.class, found);
        }
        return found;
    }

    public static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    public static <T extends View> List<T> collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /**
     * Class names of the activities started since the last call. The cover starts some of its own
     * (DismissActivity, the overlay permission warning), so tests look for theirs among them.
     */
    public static List<String> startedActivities() {
        List<String> names = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return names;
    }

    /** The text of the last toast (the app's toasts carry their own TextView). */
    public static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        List<android.widget.TextView> texts = collect(toast.getView(), android.widget.TextView.class, new ArrayList<android.widget.TextView>());
        return texts.isEmpty() ? null : texts.get(0).getText().toString();
    }

    public static void press(View root, int... ids) {
        for (int id : ids) {
            assertTrue(root.findViewById(id).performClick());
        }
    }

    /**
     * Presses, for each digit, a key of the mixed pad that shows it (with wrong: one that does
     * not).
     */
    public static void typeMixed(View pad, String digits, boolean wrong) {
        for (char c : digits.toCharArray()) {
            boolean pressed = false;
            for (PGPinView key : collect(pad, PGPinView.class, new ArrayList<PGPinView>())) {
                if (key.getType() == 1 && key.getNumbers().indexOf(c) >= 0 != wrong) {
                    key.performClick();
                    pressed = true;
                    break;
                }
            }
            assertTrue("a key for " + c, pressed);
        }
    }

    /** Drags across the given cells (0..8, row by row) of the pattern view. */
    public static void draw(LockPatternView view, int... cells) {
        assertTrue("pattern view is laid out", view.getWidth() > 0 && view.getHeight() > 0);
        float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = view.getPaddingLeft() + (cells[i] % 3 + 0.5f) * w;
            float y = view.getPaddingTop() + (cells[i] / 3 + 0.5f) * h;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
