/*
 * Static Android helpers that open URIs, web pages and a package's store listing, start activities
 * without letting exceptions escape, look up installed packages and whether an intent can be
 * resolved, and apply small view effects such as a typeface, a shake animation and hiding the
 * keyboard. Most launchers take their context from PGApp.getContext(), set FLAG_ACTIVITY_NEW_TASK
 * and call canResolveIntent before starting, so a URI with no handler is silently ignored. Package
 * lookups go through PackageUtils, and their failures become null or false.
 */
package com.torronia.screenlocker.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;

public class IntentUtils {

    /** Facebook */
    public static String facebookUrl = "https://www.facebook.com/exampleapp";
    public static String facebookAppId = "YOUR_FACEBOOK_APP_ID";

    /**
     * Starts url without checking that it resolves, so a missing handler throws and leads to the
     * fallback. fallbackUrl is opened only when it is non-empty and resolvable; otherwise nothing
     * happens.
     */
    public static void openUrlWithFallback(String url, String fallbackUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the start may come from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PGApp.getContext().startActivity(intent);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(fallbackUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                if (canResolveIntent(intent)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PGApp.getContext().startActivity(intent);
                }
            }
        }
    }

    /**
     * True when the package manager finds an activity for the intent; the launchers use this to
     * skip the start instead of throwing.
     */
    public static boolean canResolveIntent(Intent intent) {
        return intent.resolveActivity(PGApp.getContext().getPackageManager()) != null;
    }

    /**
     * The caller supplies the context here, and a null context fails at once with
     * NullPointerException; a URI that does not resolve is ignored.
     */
    public static void openUriInContext(String uriStr, Context context) {
        if (context == null) {
            throw new NullPointerException("context = null");
        } else {
            Uri uri = Uri.parse(uriStr);
            Intent intet1 = new Intent(Intent.ACTION_VIEW, uri);
            intet1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (canResolveIntent(intet1)) {
                context.startActivity(intet1);
            }

        }
    }



    /**
     * Names the store's URL handler activity as an explicit component and gives it a market: URI.
     * Any exception while building or starting that intent falls back to the web details page for
     * the same package, which opens only if it resolves.
     */
    public static void openPlayStore(String packageName) {
        try {
            Intent e = PackageUtils.getLaunchIntent(PGApp.getContext(), "com.android.vending");
            e.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            e.setData(Uri.parse("market://details?id=" + packageName));
            e.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PGApp.getContext().startActivity(e);
        } catch (Exception ex) {
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder().append("http://play.google.com/store/apps/details?id=").append(packageName).toString()));
            if (canResolveIntent(intent2)) {
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PGApp.getContext().startActivity(intent2);
            }
        }
    }

    /**
     * 启动uri
     */
    public static void openUri(String uriStr) {
        Uri uri = Uri.parse(uriStr);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (canResolveIntent(intent)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PGApp.getContext().startActivity(intent);
        }
    }



    /**
     * Returns true only when startActivity returned without an exception. A null context or intent
     * gives false and nothing is started. No flags are added and resolvability is not checked.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean startOk = false;
        if (context != null && intent != null) {
            try {
                context.startActivity(intent);
                startOk = true;
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }

        }
        return startOk;
    }

    /**
     * 判断app是否安装
     *
     * @param packageName 包名
     * @return 是否安装
     */
    public static boolean isPackageInstalled(String packageName) {
        return getApplicationInfo(packageName) != null;
    }

    /**
     * A null or empty name returns null without a lookup, and any exception from PackageUtils is
     * swallowed. So null means either not found or failed, and isPackageInstalled relies on this.
     */
    public static ApplicationInfo getApplicationInfo(String packangeName) {
        ApplicationInfo applicationInfo = null;
        if (!TextUtils.isEmpty(packangeName)) {
            Context context = PGApp.getInstance().getApplicationContext();
            try {
                applicationInfo = PackageUtils.getApplicationInfo2(context, packangeName);
            } catch (Exception e) {
            }
        }
        return applicationInfo;
    }

    public static boolean canResolveActivity(Context context, Intent intent) {
        // A null intent gives false before PackageUtils is called; resolution is asked with flags
        // 0.
        return intent != null && PackageUtils.resolveActivity2(context, intent, 0) != null;
    }

    /**
     * 从assets设置字体
     */
    public static void applyTypeface(Context context, String filePath, TextView textView) {
        // filePath is a path inside the app's assets, not a filesystem path.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), filePath);
        textView.setTypeface(typeface);
    }

    // 通过左右晃动view来提示用户。
    public static void shakeView(Context c, View v) {
        Animation shake = AnimationUtils.loadAnimation(c, R.anim.l_shake_x);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(shake);
    }

    // 隐藏view所在窗口的软键盘
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The window token picks which window's soft input to hide; flags 0 asks for no
            // special behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 本应用是否已获得该权限
    public static boolean hasPermission(Context context, String permission) {
        // Grants when this process holds the permission or, during an IPC call, when the calling
        // process does.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
