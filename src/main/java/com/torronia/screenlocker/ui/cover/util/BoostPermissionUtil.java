/*
 * Checks and opens the two system settings that the lock screen depends on: notification listener
 * access and the accessibility service. The check methods read Settings.Secure strings and look
 * for this app's package, or for its NotificationAccessibilityService component. The open methods
 * launch the matching settings screen. openNotificationListenerSettings runs its own check first
 * and launches only when access is off and the screen resolves.
 */
package com.torronia.screenlocker.ui.cover.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.torronia.screenlocker.service.NotificationAccessibilityService;

/**
 * <p>
 * 获取常驻需要的权限</p>
 *
 */
public class BoostPermissionUtil {

    /**
     * 打开系统通知监听设置页面
     *
     * @param context
     */
    public static void openNotificationListenerSettings(Context context) {
        // Skipping the launch when access is already on makes a repeated call do nothing.
        // canResolve guards against devices that lack this settings screen, where startActivity
        // would throw ActivityNotFoundException.
        if (!isNotificationListenerEnabled(context)) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            if (CoverUtils.canResolve(context, intent)) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 检查系统通知监听设置是否已经开启
     *
     * @param context
     * @return true:开启
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        // Below API 18 there is no notification listener setting to read, so access is reported as
        // granted.
        if (Build.VERSION.SDK_INT < 18) {
            return true;
        }

        String pkgName = context.getPackageName();
        // The setting is a colon-separated list of flattened component names such as
        // "pkg/.Listener:other/.Svc". A match on the package alone counts, so any listener
        // component of this app makes the result true.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // An entry that fails to parse comes back null and is skipped, and the scan
                // continues.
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

    /**
     * 检测辅助功能是否开启
     *
     * @param context
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        if (context != null) {
            // Builds the "package/fully.qualified.ClassName" form used by the enabled-services
            // list. The comparison below ignores case.
            String service = context.getPackageName() + "/" + NotificationAccessibilityService.class.getName();
            int accessibilityEnabled = 0;
            try {
                // If the setting is missing, accessibilityEnabled stays 0 and the method falls
                // through to false instead of throwing.
                accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                        android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
            } catch (Settings.SettingNotFoundException e) {
            }

            TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
            // The per-service list is read only when the global switch is 1. With the switch off,
            // an app that appears in the list still yields false.
            if (accessibilityEnabled == 1) {
                String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (settingValue != null) {
                    mStringColonSplitter.setString(settingValue);
                    StringBuilder sb = new StringBuilder();
                    while (mStringColonSplitter.hasNext()) {
                        String accessibilityService = mStringColonSplitter.next();
                        if (accessibilityService.equalsIgnoreCase(service)) {
                            return true;
                        } else {
                            sb.append(":");
                            int indexForwardSlash = accessibilityService.indexOf("/");
                            if (indexForwardSlash != -1) {
                                sb.append(accessibilityService.substring(0, indexForwardSlash));
                            } else {
                                sb.append(accessibilityService);
                            }
                            sb.append(":");
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 打开辅助功能设置
     *
     * @param context
     */
    public static void openAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a service.
        // CLEAR_TASK also clears any existing task that the settings screen would join.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (context != null) {
            context.startActivity(intent);
        }
    }

}
