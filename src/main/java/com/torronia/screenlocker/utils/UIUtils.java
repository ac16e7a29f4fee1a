/*
 * Routes work to the main thread through the application's main Handler, reads resources through
 * the application context, converts dp to pixels and shows toasts with a custom rounded,
 * semi-transparent view. Every toast-showing helper funnels into createOrUpdateToast, which builds
 * one shared Toast on first use and afterwards changes only its text. The Res variants and
 * showShortToast wrap this in runOnUiThread, which runs the work inline on the main thread and
 * posts it from any other thread.
 */
package com.torronia.screenlocker.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torronia.screenlocker.PGApp;

public class UIUtils {

    /**
     * isUiThread compares this value with Process.myTid, which is a kernel thread id, so the value
     * held by PGApp must be that kind of id for the check to match.
     */
    public static long getUiThreadId() {
        return PGApp.getMainThreadId();
    }

    public static Handler getMainHandler() {
        return PGApp.getMainHandler();
    }

    public static boolean postToUiDelayed(Runnable r, long delayMillis) {
        // Handler.postDelayed returns false when the target looper is quitting, and the runnable
        // then never runs.
        return getMainHandler().postDelayed(r, delayMillis);
    }

    public static boolean postToUi(Runnable r) {
        return getMainHandler().post(r);
    }

    public static Resources getAppResources() {
        return PGApp.getAppContext().getResources();
    }

    public static String getStringRes(int id) {
        try {
            // An unknown id or any other exception is logged and turned into an empty string.
            return getAppResources().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFormattedStringRes(int id, Object... formatArgs) {
        try {
            // Same as getStringRes but with format arguments; a missing id or bad arguments yield
            // an empty string.
            return getAppResources().getString(id, formatArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String[] getStringArrayRes(int id) {
        // Unlike the string lookups, this method and getColorRes let a missing id throw.
        return getAppResources().getStringArray(id);
    }

    public static int getColorRes(int id) {
        return getAppResources().getColor(id);
    }

    public static boolean isUiThread() {
        return android.os.Process.myTid() == getUiThreadId();
    }

    public static void runOnUiThread(final Runnable r) {
        if (isUiThread()) {
            // On the main thread r runs before this returns. On other threads it runs only later,
            // so callers cannot rely on its effects right after the call.
            r.run();
        } else {
            postToUi(r);
        }
    }

    public static int dpToPx(int dp) {
        float scale = PGApp.getAppContext().getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * scale + 0.5f);
    }

    public static void showLongToast(final String text) {
        // There is no runOnUiThread here, so this must be called from the main thread.
        makeToast(text, Toast.LENGTH_LONG).show();
    }

    public static void showLongToastRes(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                makeToast(getStringRes(resId), Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showShortToastRes(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                makeToast(getStringRes(resId), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showShortToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                makeToast(text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A single toast shared by every show call; createOrUpdateToast builds it once and then reuses
     * it.
     */
    private static Toast toast;

    @SuppressLint({"ShowToast"})
    private static Toast makeToast(final String text, int duration) {
        // Default look: black background at 16 sp.
        return makeStyledToast(text, duration, "#000000", 16);
    }

    static Toast makeStyledToast(String text, int duration, String bgColor,
                                 int textSizeSp) {
        // The corner radius of 10 is in pixels, as GradientDrawable takes it.
        return createOrUpdateToast(text, duration, bgColor, textSizeSp, 10);
    }

    private static Toast createOrUpdateToast(final String text, int duration, String bgColor,
                                             int textSizeSp, int roundRadius) {
        // Duration, position, colors, text size and radius are set only while building. A reused
        // toast keeps them and only its text changes, so later calls with other styles still show
        // the first style.
        if (toast == null) {
            toast = new Toast(PGApp.getAppContext());
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);

            TextView tv = new TextView(PGApp.getAppContext());
            int dpPadding = dpToPx(10);
            tv.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
            tv.setGravity(Gravity.CENTER);
            tv.setText(text);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            // The tag lets the reuse path find this TextView inside the layout.
            tv.setTag("TOASTTAG");

            LinearLayout layout = new LinearLayout(PGApp.getAppContext());
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setColor(Color.parseColor(bgColor));
            shapeDrawable.setCornerRadius(roundRadius);
            shapeDrawable.setStroke(1, Color.parseColor(bgColor));
            // Alpha 180 of 255 leaves the background about 70 percent opaque.
            shapeDrawable.setAlpha(180);
            layout.setBackgroundDrawable(shapeDrawable);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.CENTER;
            layout.setLayoutParams(layoutParams);
            layout.setGravity(Gravity.CENTER);
            layout.addView(tv);
            toast.setView(layout);
        } else {
            View view = toast.getView();
            TextView tv = (TextView) view.findViewWithTag("TOASTTAG");
            if (tv == null) {
                // the cached toast lost its text view, so build a new one
                toast = null;
                // The recursive call sees a null toast, builds a fresh one and stores it in the
                // field, and the return below then hands that one back.
                createOrUpdateToast(text, duration, bgColor, textSizeSp, roundRadius);
            } else {
                tv.setText(text);
            }
        }

        return toast;
    }

    /**
     * Builds the same look as the default toast (black, 16 sp, radius 10) with the caller's
     * context, but as a bare view: nothing is cached or shown.
     */
    public static View createToastView(Context context, final String text) {
        TextView tv = new TextView(context);
        int dpPadding = dpToPx(10);
        tv.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout layout = new LinearLayout(context);
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(Color.parseColor("#000000"));
        shapeDrawable.setCornerRadius(10);
        shapeDrawable.setStroke(1, Color.parseColor("#000000"));
        shapeDrawable.setAlpha(180);
        layout.setBackgroundDrawable(shapeDrawable);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER);
        layout.addView(tv);
        return layout;
    }

    /**
     * 获得资源id路径地址
     */
    public static String getResourceUri(int resID) {
        Resources resources = getAppResources();
        if (resources != null) {
            return "android.resource://" + resources.getResourcePackageName(resID) + "/" + resources.getResourceTypeName(resID) + "/";
        }
        return null;
    }

    /**
     * 获得资源id名称
     */
    public static String getResourceName(int resID) {
        Resources resources = getAppResources();
        if (resources != null) {
            // Returns the entry name only, for example "icon" for a drawable declared as icon.
            return resources.getResourceEntryName(resID);
        }
        return null;
    }
}
