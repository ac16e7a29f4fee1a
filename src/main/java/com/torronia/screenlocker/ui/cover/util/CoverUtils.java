/*
 * Small helpers for the cover screen. They start activities with or without exception handling,
 * check whether an intent resolves, size grid items from the screen width, build grid layout
 * pieces, and apply visibility, text or click listeners to many views at once. The bulk setters
 * skip null views.
 */
package com.torronia.screenlocker.ui.cover.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.adapter.decoration.GridSpacingDecoration;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;
import com.torronia.screenlocker.utils.ScreenUtils;

/**
 * coverscreen 一些常用的功能合集
 */
public final class CoverUtils {

    /**
     * Adds no flags, so this needs an Activity context and an activity class declared in the
     * manifest; otherwise startActivity throws.
     */
    public static void startActivity(Context context, Class Activity) {
        Intent intent = new Intent();
        intent.setClass(context, Activity);
        context.startActivity(intent);
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }

        boolean success = true;
        try {
            if (!(context instanceof Activity)) {
                // setFlags replaces any flags the caller added, such as FLAG_ACTIVITY_CLEAR_TASK
                // in CoverHelper, with NEW_TASK alone. With an Activity context the intent's own
                // flags are kept.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    public static boolean canResolve(Context context, Intent intent) {
        boolean result = false;
        if (intent != null) {
            // Resolution goes through PackageUtils.resolveActivity3. A null intent yields false
            // without any query.
            ResolveInfo resolveInfo = PackageUtils.resolveActivity3(context, intent);
            if (resolveInfo != null) {
                result = true;
            }
        }
        return result;
    }

    public static int[] calculateGridItemSize(int columnCount) {
        final Resources resources = PGApp.getContext().getResources();
        final float whRadio = ScreenUtils.getScreenRatio(PGApp.getContext());
        final int padding = resources.getDimensionPixelOffset(R.dimen.wallpaper_item_padding);

        // Each item gets padding on both sides, and the count uses one extra pair for the edges.
        // For example, width 1080, padding 10 and 3 columns give (1080 - 10*2*4) / 3 = 333 px. The
        // height is that width divided by the screen ratio. columnCount must be positive.
        final int w = (ScreenUtils.getScreenWidth(PGApp.getContext()) - padding * 2 * (columnCount + 1)) / columnCount;
        final int h = (int) (w / whRadio);
        return new int[]{w, h};
    }

    public static int[] calculateItemSize(int columnCount, int spanSpace, float whRadio) {
        // Here the spacing appears once per gap, including both edges. For example, width 1080, 3
        // columns and spanSpace 12 give (1080 - 48) / 3 = 344, and whRadio 0.5 gives a height of
        // 688.
        final int w = (ScreenUtils.getScreenWidth(PGApp.getContext()) - (columnCount + 1) * spanSpace) / columnCount;
        final int h = (int) (w / whRadio);
        return new int[]{w, h};
    }

    public static GridSpacingDecoration createGridSpacingDecoration(int spanCount, int spacing) {
        return new GridSpacingDecoration(spanCount, spacing, true);
    }

    public static GridLayoutManager createGridLayoutManager(int spanCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(PGApp.getContext(), spanCount);
        // Auto-measure lets the RecyclerView size itself to its content when its own size is
        // wrap_content.
        gridLayoutManager.setAutoMeasureEnabled(true);
        return gridLayoutManager;
    }

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setText(String text, TextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    public static void setText(int textResId, TextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setText(textResId);
            }
        }
    }

    /**
     * Unlike setVisibility and setText, this also tolerates a null varargs array.
     */
    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }


}
