/*
 * Static helpers shared by the cover screens. They launch activities without letting launch errors
 * escape, check that an intent resolves, and size grid items from the screen width. They also
 * build grid layout pieces, apply one visibility, text or click listener to many views, and check
 * the system write-settings permission. Other utilities here call canResolveIntent before a launch
 * and startActivitySafely to perform it. The view helpers skip null entries, so callers can pass
 * optional views.
 */
package com.torronia.screenlocker.ui.cover.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.ui.activity.PermissionBrightnessActivity;
import com.torronia.screenlocker.ui.adapter.decoration.GridSpacingDecoration;
import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;
import com.torronia.screenlocker.utils.DeviceUtils;

public final class GCommons {

    /**
     * Does nothing when either argument is null. Otherwise it launches an explicit intent for the
     * class and ignores whether the launch succeeded.
     */
    public static void startActivityForClass(Context goContext, Class goClass) {
        if (goContext == null || goClass == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(goContext, goClass);
        startActivitySafely(goContext, intent);
    }

    /**
     * @return 是否成功启动
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        // Returns false for a null context or intent, and for any exception thrown by
        // startActivity. For a context that is not an Activity, setFlags replaces every flag the
        // caller already set with FLAG_ACTIVITY_NEW_TASK alone. Android needs that flag to start
        // an activity from outside an activity task.
        if (context != null && intent != null) {
            boolean ret = false;
            try {
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(intent);
                ret = true;
            } catch (Exception ignored) {
            }

            return ret;
        }

        return false;
    }

    public static boolean canResolveIntent(Context ctx, Intent intent) {
        if (intent == null) {
            return false;
        }
        // An intent counts as resolvable only when PackageUtil finds a default activity for it. A
        // null intent is never resolvable.
        return PackageUtil.resolveDefaultActivity(ctx, intent) != null;
    }

    /**
     * @return [width, height] Unit of pixel.
     */
    public static int[] getGridItemSize(int numColumns) {
        // Width subtracts the padding on both sides of each of the numColumns + 1 gaps, then
        // splits the rest evenly; height is width divided by the screen ratio. Example: screen
        // width 1080, padding 8 and 3 columns give (1080 - 2*8*4)/3 = 1016/3 = 338 by integer
        // division, and a ratio of 0.5 then gives height 676. numColumns must be positive, because
        // zero throws ArithmeticException.
        final int paddingOffset = PGApp.getContext().getResources().getDimensionPixelOffset(
                R.dimen.wallpaper_item_padding);
        final float ratio = DeviceUtils.getScreenRatio(PGApp.getContext());
        final int w = (DeviceUtils.getScreenWidth(PGApp.getContext())
                - 2 * paddingOffset * (numColumns + 1))
                / numColumns;

        return new int[]{w, (int) (w / ratio)};
    }

    public static int[] getGridItemSizeByRatio(int numColumns, int horizontalSpace, float ratio) {
        // Unlike getGridItemSize, each of the numColumns + 1 gaps is counted once and the ratio
        // comes from the caller. Example: width 1080, space 20 and 2 columns give (1080 - 60)/2 =
        // 510, and ratio 1.5 gives height 340.
        final int w = (DeviceUtils.getScreenWidth(PGApp.getContext()) - horizontalSpace * (numColumns + 1)) / numColumns;

        return new int[]{w, (int) (w / ratio)};
    }

    public static GridSpacingDecoration createGridSpacingDecoration(int columnCount, int spacing) {
        return new GridSpacingDecoration(columnCount, spacing, true);
    }

    public static GridLayoutManager createGridLayoutManager(int columnCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(PGApp.getContext(), columnCount);
        // Auto-measure lets the RecyclerView size itself to its content.
        layoutManager.setAutoMeasureEnabled(true);
        return layoutManager;
    }

    public static void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setTextOfViews(String textString, TextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setText(textString);
            }
        }
    }

    public static void setTextResOfViews(int textResId, TextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setText(textResId);
            }
        }
    }

    public static void setClickListenerOnViews(View.OnClickListener clickListener, View... views) {
        // A null array returns early here, while the visibility and text helpers above need a
        // non-null array.
        if (views == null) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Returns true below API 23 and when the app may already write system settings. Otherwise it
     * returns false. In that case, unless LockerConfig.getPermissionBrightnessNeverStatus() is
     * true, it first opens the brightness permission activity and passes trigger code 28 to
     * UnlockManager.
     */
    public static boolean checkWriteSettingsPermission(Context context) {
        if(Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(context)) {
            if (!LockerConfig.getPermissionBrightnessNeverStatus()) {
                PermissionBrightnessActivity.start(PGApp.getContext());
                UnlockManager.getInstance().onTrigger((byte) 28);
            }
            return false;
        }
        return true;
    }
}
