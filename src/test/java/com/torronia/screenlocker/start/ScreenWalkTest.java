package com.torronia.screenlocker.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.activity.OpenPermissionActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A walk by touch from the launcher on a phone of 360 by 740 dp: on each screen it reaches, every
 * control and text the code names is more than 0 px and on the screen, and each touch on the way
 * reaches its control.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
public class ScreenWalkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachTouchFromTheLauncherReachesAScreenThatFits() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch).get();
        fits(splash);
        ActivityController<OpenPermissionActivity> permissions = Robolectric.buildActivity(OpenPermissionActivity.class, follow(splash));
        Activity screen = permissions.setup().get();
        fits(screen);
        touch(screen, R.id.open_permission_layout_activate);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
        // Granted in the system's pages, the user comes back and goes home.
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.torronia.screenlocker.service.NotificationMonitor");
        permissions.pause().resume();
        Intent next = follow(screen);
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        MainNewActivity home = (MainNewActivity) open(next).get();
        fits(home);
        touch(home, R.id.main_tv_security_title);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.main_vp_container)).getCurrentItem());
        fits(home);
        for (int entry : new int[]{R.id.setting_tv_setpin, R.id.item_app_locker_layout}) {
            touch(home, entry);
            fits(open(follow(home)).get());
        }
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.main_dl_root);
        for (int entry : new int[]{R.id.menu_item_settings_tv, R.id.menu_item_notification_tv, R.id.menu_item_magic_layout,
                R.id.menu_item_system, R.id.menu_item_feedback_tv, R.id.menu_item_help_tv, R.id.menu_item_about_tv}) {
            touch(home, R.id.main_iv_menu);
            assertTrue(drawer.isDrawerOpen(android.view.Gravity.START));
            fits(home);
            touch(home, entry);
            fits(open(follow(home)).get());
            frames(home, 600);
        }
    }

    private ActivityController<? extends Activity> open(Intent intent) {
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            frames(c.get(), 300);
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen that activity starts, waiting as a user would while the splash plays its logo (4.5 s). */
    private Intent follow(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int waited = 0; next == null && waited < 60; waited++) {
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(activity.getClass().getSimpleName() + " opened nothing", next);
        return next;
    }

    /** A finger down and up at the middle of the control, sent to the window as the system does. */
    private void touch(Activity activity, int id) {
        View control = activity.findViewById(id);
        Rect place = place(control);
        assertFalse(name(control) + " is 0 px or off the screen", place.isEmpty());
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, place.exactCenterX(), place.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, place.exactCenterX(), place.exactCenterY(), 0));
        frames(activity, 600);
    }

    /** Lets time pass with frames drawn, so slides and fades run to their end. */
    private static void frames(Activity activity, long ms) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888));
        for (long done = 0; done < ms; done += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    /** Where a view shows in its window, clipped by the window and its parents; empty where it does not show. */
    private static Rect place(View view) {
        Rect rect = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(rect) ? rect : new Rect();
    }

    private static String name(View view) {
        return view.getResources().getResourceEntryName(view.getId());
    }

    /** Each shown control or text with an id is more than 0 px and, unless a list or pager scrolls it, whole on the screen. */
    private static void fits(Activity activity) {
        View window = activity.getWindow().getDecorView();
        fits(window, new Rect(0, 0, window.getWidth(), window.getHeight()), false, activity.getClass().getSimpleName());
    }

    private static void fits(View view, Rect screen, boolean scrolled, String where) {
        if (view.getVisibility() != View.VISIBLE || view.getParent() instanceof DrawerLayout
                && ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != 0 && !((DrawerLayout) view.getParent()).isDrawerOpen(view)) {
            return;
        }
        // A text shows with its word or hint; a frame that code fills shows when something is in it.
        boolean filled = !(view instanceof TextView) || ((TextView) view).length() > 0 || ((TextView) view).getHint() != null;
        if (view instanceof ViewGroup) {
            filled = false;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                filled |= ((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE;
            }
        }
        if (view.getId() != View.NO_ID && filled) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect rect = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            assertFalse(where + ": " + name(view) + " is 0 px", rect.isEmpty());
            assertTrue(where + ": " + name(view) + " at " + rect + " is off the screen", scrolled || screen.contains(rect));
        }
        if (view instanceof ViewGroup) {
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof AbsListView || view instanceof ViewPager
                    || view instanceof android.support.v7.widget.RecyclerView || view instanceof android.widget.HorizontalScrollView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fits(((ViewGroup) view).getChildAt(i), screen, scrolls, where);
            }
        }
    }
}
