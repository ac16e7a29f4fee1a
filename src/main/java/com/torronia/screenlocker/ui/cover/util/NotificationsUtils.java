/*
 * Checks and requests two system grants for this app: notification listener access and the
 * NotificationAccessibilityService accessibility service. Both checks read colon-separated lists
 * from secure settings and look for this app in them. The request and open methods send the user
 * to the matching system settings screen.
 */
package com.torronia.screenlocker.ui.cover.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.torronia.screenlocker.service.NotificationAccessibilityService;

@SuppressWarnings("unused")
public class NotificationsUtils {

    /**
     * 请求获得读取de的通知栏的权限
     */
    public static void requestNotificationAccess(Context context) {
        // 有读取通知栏的权限，直接返回
        if (NotificationsUtils.isNotificationAccessEnabled(context)) {
            return;
        }
        // Opens the notification listener settings only if some activity resolves the intent.
        // Unlike GCommons.startActivitySafely, no flags are added and launch exceptions are not
        // caught.
        final Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        if (GCommons.canResolveIntent(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * 是否有读取通知栏的权限
     */
    public static boolean isNotificationAccessEnabled(Context context) {
        // Below API 18 this check treats notification access as already held.
        if (Build.VERSION.SDK_INT < 18) {
            return true;
        }
        String pkgName = context.getPackageName();
        // The setting holds flattened component names joined by colons, for example
        // "a.b/a.b.Listener:c.d/c.d.Other", which returns true for package a.b. Matching uses the
        // package alone, so any listener component of this app counts. Entries that fail to parse
        // are skipped, and an empty or missing value gives false.
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        if(context == null) {
            return false;
        }
        // Entries must match package, slash and fully qualified class name.
        String accessibilityId = context.getPackageName() + "/" + NotificationAccessibilityService.class.getName();
        int accessibilityEnabled = 0;
        try {
            // A missing master accessibility setting leaves the value at 0, so the method returns
            // false.
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                StringBuilder sb = new StringBuilder();
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    // Each entry is compared with the full id, ignoring case, and the first match
                    // returns true.
                    if (accessibilityService.equalsIgnoreCase(accessibilityId)) {
                        return true;
                    }
                    sb.append(":");
                    int index = accessibilityService.indexOf("/");

                    if(index != -1) {
                        sb.append(accessibilityService.substring(0, index));
                    } else {
                        sb.append(accessibilityService);
                    }
                    sb.append(":");

                }
            }
        }
        return false;
    }

    /**
     * A null context does nothing. Otherwise the settings screen starts in a fresh task, and a
     * launch failure propagates to the caller.
     */
    public static void openAccessibilitySettings(Context content) {
        final Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (content != null) {
            content.startActivity(intent);
        }
    }
}
