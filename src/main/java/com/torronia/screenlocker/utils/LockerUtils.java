package com.torronia.screenlocker.utils;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.ui.cover.util.GCommons;

import java.lang.reflect.Method;

public class LockerUtils {

    private static String defaultTag = "Zhaome";

    private static KeyguardManager.KeyguardLock sKeyguardLock;

    /**
     * Disables the system keyguard only when it is not restricting input; while a secure keyguard
     * restricts input, it is disabled only if parent is true. A null context does nothing.
     */
    public static void disableKeyguard(Context context, boolean parent) {
        if (context == null) {
            return;
        }
        KeyguardManager km = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // The tag is the current time in milliseconds. The lock object is created once and kept,
        // so reenableKeyguard acts on the same one.
        KeyguardManager.KeyguardLock kl = sKeyguardLock != null ? sKeyguardLock
                : km.newKeyguardLock("" + System.currentTimeMillis());
        sKeyguardLock = kl;
        // A SecurityException is swallowed, so a missing permission turns the call into a silent
        // no-op. A NoSuchMethodError is printed and also ignored.
        try {
            if (!km.inKeyguardRestrictedInputMode()) {
                kl.disableKeyguard();
            } else if (parent) {
                kl.disableKeyguard();
            }
        } catch (SecurityException se) {
        } catch (NoSuchMethodError ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Same parent rule as disableKeyguard, and it acts on the lock that disableKeyguard used.
     */
    public static void reenableKeyguard(Context context, boolean parent) {
        if (context == null) {
            return;
        }
        KeyguardManager km = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = sKeyguardLock != null ? sKeyguardLock
                : km.newKeyguardLock("" + System.currentTimeMillis());
        try {
            if (!km.inKeyguardRestrictedInputMode()) {
                kl.reenableKeyguard();
            } else if (parent) {
                kl.reenableKeyguard();
            }
        } catch (SecurityException se) {
        }
    }

    /**
     * Uses the app context from PGApp.getContext(). From API 23 this is isDeviceSecure; below that, only a
     * level above 1 counts, so "disabled" (0) and "no security" (1) both return false. A
     * NullPointerException gives false.
     */
    public static boolean hasScreenLock() {
        Context context = PGApp.getContext();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0 devices need special method
                KeyguardManager keyguardManager = (KeyguardManager) context
                        .getSystemService(Context.KEYGUARD_SERVICE);
                return keyguardManager != null && keyguardManager.isDeviceSecure();
            }
            return getSecurityLevel(context) > 1;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Maps the active password quality to a level from 0 to 6. Any exception gives 0.
     */
    private static int getSecurityLevel(Context context) {
        int level = 0;
        try {
            int quality = getPasswordQuality(context);

            // Each quality falls into exactly one branch. 36864 and 397312 are compared as raw
            // values. Any quality not matched here becomes level 5.
            if (quality == DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED) {
                if (isLockDisabled(context)) {
                    // lock screen disabled
                    level = 0;
                } else {
                    // level = 1. No security.
                    level = 1;
                }
            } else if (quality == DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK) {
                // face unlock
                level = 4;
            } else if (quality == 36864
                    || quality == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
                // pattern
                level = 2;
            } else if (quality == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC) {
                // pin
                level = 3;
            } else if (quality == 397312) {
                level = 6;
            } else {
                // password and any other quality
                level = 5;
            }

        } catch (Exception e) {
            // fall to no password set as default
            e.printStackTrace();
            level = 0;
        }

        return level;
    }

    /**
     * Get password quality, depending on the API level.
     */
    private static int getPasswordQuality(Context context) {
        // LockPatternUtils is hidden API, reached by reflection on every level. Both return 0 if
        // the lookup throws.
        if (Build.VERSION.SDK_INT >= 22) {
            return getPasswordQualityReflect(context);
        }
        return getPasswordQualityLegacy(context);
    }

    private static int getPasswordQualityLegacy(Context context) {
        // LockPatternUtils is hidden API: its no-argument methods are reached by reflection
        return getPasswordQualityReflect(context);
    }

    /**
     * Any failure, including a missing class or method, returns 0, which is
     * PASSWORD_QUALITY_UNSPECIFIED. getSecurityLevel then goes on to the lock-disabled check.
     */
    private static int getPasswordQualityReflect(Context context) {
        int passwordQuality = 0;
        try {
            Class<?> classz = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object instance = classz.getConstructor(Context.class)
                    .newInstance(context);
            Method method = classz.getMethod("getActivePasswordQuality");
            passwordQuality = (Integer) method.invoke(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return passwordQuality;
    }

    /**
     * Only API 22 takes the reflective path; every other level, newer ones included, uses
     * isNoPasswordSet.
     */
    private static boolean isLockDisabled(Context context) {
        if (Build.VERSION.SDK_INT == 22) {
            return isLockScreenDisabledReflect(context);
        }
        return isNoPasswordSet(context);
    }

    /**
     * True only when quality is unspecified and the lock screen is also disabled. A swipe-only
     * lock screen returns false.
     */
    public static boolean isNoPasswordSet(Context context) {
        if (DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED ==
                getPasswordQualityReflect(context)
                && isLockScreenDisabledReflect(context)) {
            return true;
        }
        // if LockScreen is disabled manually, isLockScreenDisabled will return true;
        // in this case, password will not set.
        return false;
    }

    /**
     * Defaults to true, so a failed reflection counts as a disabled lock and makes
     * getSecurityLevel return 0 rather than 1.
     */
    private static boolean isLockScreenDisabledReflect(Context context) {
        boolean isLockScreenDisable = true;
        // in some cases, we may not be able to use this method
        try {
            Class<?> classz = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object instance = classz.getConstructor(Context.class)
                    .newInstance(context);
            Method method = classz.getMethod("isLockScreenDisabled");
            // The result is parsed from its string form, so anything other than "true" (ignoring
            // case), including null, becomes false.
            isLockScreenDisable = Boolean.valueOf(String.valueOf(method.invoke(instance)));
        } catch (Exception e) {
        }
        return isLockScreenDisable;
    }

    /**
     * Opens the system screen lock settings.
     */
    public static void openLockSettings(Context context) {
        // If ChooseLockGeneric resolves, SET_NEW_PASSWORD is started. Otherwise the
        // ConfirmLockPattern internal activity is probed; if it resolves, SET_NEW_PASSWORD is
        // still used. Only when neither resolves is the confirm intent passed to
        // startActivitySafely.
        boolean canResolveLockActivityNeedActionCustomizeAction2 = GCommons.canResolveIntent(context, createSettingsIntent("com.android.settings.ChooseLockGeneric"));

        if (canResolveLockActivityNeedActionCustomizeAction2) {
            startSetNewPassword(context);
        } else {
            Intent confirmLockIntent = createSettingsIntent("com.android.settings.password.ConfirmLockPattern$InternalActivity");
            if (GCommons.canResolveIntent(context, confirmLockIntent)) {
                startSetNewPassword(context);
            } else {
                GCommons.startActivitySafely(context, confirmLockIntent);
            }
        }
    }

    /**
     * Explicit ACTION_VIEW intent aimed at a class inside the Settings package. Here it serves as
     * a probe for which activity exists.
     */
    private static Intent createSettingsIntent(String settingsLockActivity) {
        Intent lockThisScreen;
        lockThisScreen = new Intent(Intent.ACTION_VIEW);
        lockThisScreen.setComponent(new ComponentName("com.android.settings", settingsLockActivity));
        return lockThisScreen;
    }

    private static void startSetNewPassword(Context context) {
        Intent addLockDialogIntent = new Intent("android.app.action.SET_NEW_PASSWORD");
        GCommons.startActivitySafely(context, addLockDialogIntent);
    }
}
