package com.torronia.screenlocker.wallpaper;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Waiting for the replacement server's answers and reading the activities the app starts. */
public final class WallpaperTestSupport {
    private WallpaperTestSupport() {
    }

    /**
     * The user has granted what the home screen asks for (else it turns the lock screen off and
     * shows the permission screen): drawing over apps, notification access; usage access skipped.
     */
    public static void grantPermissions() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.torronia.screenlocker.service.NotificationMonitor");
        com.torronia.screenlocker.data.config.LockerConfig.setPermissionSkip(true);
        com.torronia.screenlocker.data.config.LockerConfig.setFirstInstallTimeShowcover(false);
    }

    /** Runs the main looper until the condition holds (at most about 5 s); returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The positions that the list's adapter announces as inserted from now on, in order. */
    public static List<Integer> insertedPositions(RecyclerView list) {
        List<Integer> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                for (int i = positionStart; i < positionStart + itemCount; i++) {
                    inserted.add(i);
                }
            }
        });
        return inserted;
    }

    /** The colour at the middle of what the view draws (needs @GraphicsMode(NATIVE)). */
    public static int centerColor(android.view.View view) {
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Whether two colours differ by at most a few steps in each channel. */
    public static boolean near(int color, int expected) {
        return Math.abs(android.graphics.Color.red(color) - android.graphics.Color.red(expected)) <= 8
                && Math.abs(android.graphics.Color.green(color) - android.graphics.Color.green(expected)) <= 8
                && Math.abs(android.graphics.Color.blue(color) - android.graphics.Color.blue(expected)) <= 8;
    }

    /** The text of the app's latest toast (ToastUtils shows its text in a tagged TextView). */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewWithTag("TOASTTAG")).getText().toString();
    }

    /** The activity the app started last (Robolectric hands out the latest first); forgets the others. */
    public static Intent lastStarted() {
        Intent latest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // older ones
        }
        return latest;
    }
}
