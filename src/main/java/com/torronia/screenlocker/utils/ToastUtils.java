/*
 * Shows toasts as white text on a rounded, semi-transparent black box, and provides helpers for
 * the main-thread handler, resource strings and dp conversion that read from PGApp. One static
 * Toast is built on first use and then reused with only its text replaced, so styling and duration
 * come from the first call. All show methods except showLongToast go through runOnMainThread,
 * which runs the work inline on the main thread and otherwise posts it to PGApp's handler.
 * createToastView builds the same look as a separate view for a caller-supplied context.
 */
package com.torronia.screenlocker.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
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

/**
 * Tips box
 */
public class ToastUtils {

    /**
     * Shared by every show call; buildToast creates it once and replaces it only when its tagged
     * text view cannot be found.
     */
    @SuppressLint("ShowToast")
    private static Toast toast = null;

    /**
     * isOnMainThread compares this value with android.os.Process.myTid(), so it has to be the main
     * thread's kernel thread id.
     */
    public static long getAppTime() {
        return PGApp.getMainThreadId();
    }

    public static Handler getMainHandler() {
        return PGApp.getHandler();
    }


    public static boolean postDelayed2(Runnable r, long delay) {
        return getMainHandler().postDelayed(r, delay);
    }


    public static boolean post2(Runnable r) {
        return getMainHandler().post(r);
    }


    public static Resources getResources2() {
        return PGApp.getContext().getResources();
    }

    /**
     * Returns an empty string instead of throwing when resId is missing or fetching the string
     * fails.
     */
    public static String getStringSafe(int resId) {
        String str = "";
        try {
            str = getResources2().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    /**
     * Works like getStringSafe, with args substituted into the resource's format pattern; a bad
     * format also yields an empty string.
     */
    public static String getStringFormatSafe(int resId, Object... args) {
        String str = "";
        try {
            str = getResources2().getString(resId, args);
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    public static String[] getStringArray2(int resId) {
        return getResources2().getStringArray(resId);
    }


    public static int getColor2(int ResId) {
        return getResources2().getColor(ResId);
    }


    public static boolean isOnMainThread() {
        return android.os.Process.myTid() == getAppTime();
    }

    /**
     * On the main thread r runs before this returns; from any other thread it runs later, so
     * callers cannot rely on it having finished.
     */
    public static void runOnMainThread(Runnable r) {
        if (isOnMainThread()) {
            r.run();
        } else {
            post2(r);
        }
    }

    public static int dpToPx(int dp) {
        float density = PGApp.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }


    public static void showLongToast(String message) {
        // Calls makeToast on the caller's thread rather than through runOnMainThread as the other
        // show methods do.
        makeToast(message,
                Toast.LENGTH_LONG).show();
    }


    public static void showLongToastRes(final int resId) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                makeToast(getStringSafe(resId),
                        Toast.LENGTH_LONG).show();
            }
        });
    }


    public static void showShortToastRes(final int resId) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                makeToast(getStringSafe(resId),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static void showShortToast(final String str) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                makeToast(str,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    private static Toast makeToast(final String msg, final int duration) {
        return makeStyledToast(msg, duration, "#000000", 16);
    }


    private static Toast makeStyledToast(final String msg, final int duration, final String colorCode, final int fontSize) {
        return buildToast(msg, duration, colorCode, fontSize, 10);
    }


    private static Toast buildToast(final String msg, final int duration, final String colorCode,
                                    final int fontSize, final int radius) {
        // The first call fixes duration, gravity, colour, font size and radius, and later calls
        // only swap the text; e.g. a short toast shown after a long one still uses LENGTH_LONG.
        if (toast == null) {
            toast = new Toast(PGApp.getContext());
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            TextView tv = new TextView(PGApp.getContext());
            int padding = ToastUtils.dpToPx(10);
            tv.setPadding(padding, padding, padding, padding);
            tv.setGravity(Gravity.CENTER);
            tv.setText(msg);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            // Later calls use this tag to find the TextView again and change its text.
            tv.setTag("TOASTTAG"); // add a tag
            LinearLayout layout = new LinearLayout(PGApp.getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor(colorCode));
            // The corner radius and the stroke width are in pixels, not dp.
            shape.setCornerRadius(radius);
            shape.setStroke(1, Color.parseColor(colorCode));
            // Alpha 180 out of 255 makes the background about 70% opaque.
            shape.setAlpha(180);
            layout.setBackgroundDrawable(shape);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            layout.setLayoutParams(params);
            layout.setGravity(Gravity.CENTER);
            layout.addView(tv);
            toast.setView(layout);
        } else {
            TextView tv = (TextView) toast.getView().findViewWithTag("TOASTTAG");
            if (tv == null) {
                // The recursive call stores the new toast in the static field, so the toast
                // returned below is the rebuilt one.
                toast = null;// rebuild the toast
                buildToast(msg, duration, colorCode, fontSize, radius);
            } else
                tv.setText(msg);
        }
        return toast;
    }

    /**
     * Builds a fresh view with the same look as buildToast, using the given context, with no tag
     * and no caching.
     */
    public static View createToastView(Context context, String msg) {
        String colorCode = "#000000";
        int fontSize = 16;
        int radius = 10;
        TextView tv = new TextView(context);
        int padding = ToastUtils.dpToPx(10);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setText(msg);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        LinearLayout layout = new LinearLayout(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(colorCode));
        shape.setCornerRadius(radius);
        shape.setStroke(1, Color.parseColor(colorCode));
        shape.setAlpha(180);
        layout.setBackgroundDrawable(shape);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER);
        layout.addView(tv);
        return layout;
    }


    public static String getResourceUri(int id)
    {
        String uriPath = null;
        Resources resources = getResources2();
        if(resources != null)
        {
            uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    resources.getResourcePackageName(id) + '/' +
                    resources.getResourceTypeName(id) + '/';
        }
        return uriPath;
    }


    public static String getResourceEntryName(int id)
    {
        String entryName = null;
        Resources resources = getResources2();
        if(resources != null)
        {
            // Throws Resources.NotFoundException when id is not a valid resource.
            entryName = resources.getResourceEntryName(id);
        }
        return entryName;
    }
}
