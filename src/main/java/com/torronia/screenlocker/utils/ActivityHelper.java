/*
 * Helpers for the system lock screen: turning the keyguard off and back on, judging whether the
 * device has a secure lock, and opening the screen where the user sets one. Keyguard calls go
 * through one lazily created KeyguardLock held in a static field, so a disable and a later
 * reenable act on the same lock object. The security check asks KeyguardManager on Android M and
 * later. On earlier releases it maps the password quality, read by reflection from the hidden
 * LockPatternUtils class, to a level and treats any level above 1 as secure. Reflection failures
 * fall back to quality 0 and to a lock screen counted as disabled.
 */
package com.torronia.screenlocker.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ActivityHelper {
    private static String vendorName = "Lumoa";
    /**
     * Created on first use by getKeyguardLock and kept for the life of the process; it is only
     * read or set inside that synchronized method.
     */
    private static KeyguardLock sKeyguardLock;

    @SuppressWarnings("deprecation")
    private static synchronized KeyguardLock getKeyguardLock(KeyguardManager keyguardManager) {
        if (sKeyguardLock == null) {
            // The lock is tagged with the creation time in milliseconds; since the lock is built
            // once, the tag is fixed after the first call.
            sKeyguardLock = keyguardManager.newKeyguardLock("" + System.currentTimeMillis());
        }
        return sKeyguardLock;
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static void disableKeyguard(Context context, boolean allowSystemShowing) {
        if(context==null){
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // One shared lock object is used, so a later re-enable acts on the same lock.
        KeyguardLock keyguardLock = getKeyguardLock(keyguardManager);
        // NoSuchMethodError is printed and SecurityException is ignored, so the caller gets no
        // sign that the keyguard stayed on.
        try {
            // Disables when the device is not in restricted input mode; when it is, only if
            // allowSystemShowing is true. For example, with restricted input mode on and
            // allowSystemShowing false, nothing is called.
            if (!keyguardManager.inKeyguardRestrictedInputMode()) {
                keyguardLock.disableKeyguard();
            } else if (allowSystemShowing) {
                keyguardLock.disableKeyguard();
            }
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        } catch (SecurityException e){
            //no permission
        }
    }

    /**
     * Mirrors disableKeyguard with the same restricted-input rule and the same shared lock, so it
     * re-enables the lock object that disableKeyguard disabled; only SecurityException is caught
     * here, so a NoSuchMethodError reaches the caller.
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static void reenableKeyguard(Context context, boolean allowSystemShowing) {
        if(context==null){
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardLock keyguardLock = getKeyguardLock(keyguardManager);
        try {
            if (!keyguardManager.inKeyguardRestrictedInputMode()) {
                keyguardLock.reenableKeyguard();
            } else if (allowSystemShowing) {
                keyguardLock.reenableKeyguard();
            }
        } catch (SecurityException e){
            //no permission
        }
    }

    /**
     * Uses the application context from PGApp rather than one passed in. On Android M and later a
     * missing KeyguardManager counts as not secure. Earlier releases go through getPasswordLevel:
     * a quality giving level 2 returns true, while quality 0 yields level 0 or 1 and so always
     * returns false.
     */
    public static boolean isDeviceSecure() {
        boolean secure = false;
        Context context = PGApp.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            secure = keyguardManager != null && keyguardManager.isDeviceSecure();
        } else {
            secure = getPasswordLevel(context) > 1 ? true : false;
        }
        return secure;
    }

    /**
     * Maps the raw quality value to a level from 0 to 6, and any quality not listed gets 5; only
     * quality 0 looks further, giving 0 when the lock screen reads as disabled and 1 otherwise.
     * Any exception leaves the level at 0.
     */
    private static int getPasswordLevel(Context context) {
        int level = 0;
        try {
            int quality = getPasswordQuality(context);
            switch (quality) {
                case 0:
                    // A failed lookup counts as disabled, so quality 0 together with a reflection
                    // failure gives level 0.
                    level = isLockScreenDisabledCompat(context) ? 0 : 1;
                    break;
                case 32768:
                    level = 4;
                    break;
                case 36864:
                    level = 2;
                    break;
                case 65536:
                    level = 2;
                    break;
                case 131072:
                    level = 3;
                    break;
                case 262144:
                    level = 5;
                    break;
                case 327680:
                    level = 5;
                    break;
                case 393216:
                    level = 5;
                    break;
                case 397312:
                    level = 6;
                    break;
                default:
                    level = 5;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return level;
    }

    private static int getPasswordQuality(Context context) {
        // LockPatternUtils is hidden API, reached by reflection on every release. Both return 0 on
        // failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return getPasswordQualityReflect(context);
        } else {
            return getPasswordQualityLegacy(context);
        }
    }

    private static int getPasswordQualityLegacy(Context context) {
        // LockPatternUtils is hidden API: its no-argument methods are reached by reflection
        return getPasswordQualityReflect(context);
    }

    /**
     * Builds a LockPatternUtils with the given context and calls its getActivePasswordQuality. Any
     * failure, such as a missing class or method, is printed and leaves the result at 0.
     */
    private static int getPasswordQualityReflect(Context context) {
        int passwordQuality = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.widget.LockPatternUtils");
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            Object object = constructor.newInstance(context);
            Method method = clazz.getMethod("getActivePasswordQuality");
            // invoke returns a boxed value, which the cast unboxes.
            passwordQuality = (int) method.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return passwordQuality;
    }

    private static boolean isLockScreenDisabledCompat(Context context) {
        boolean disabled = true;
        // Only LOLLIPOP_MR1 asks isLockScreenDisabled alone; every other release also checks the
        // password quality.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            disabled = isLockScreenDisabledReflect(context);
        } else {
            disabled = isLockScreenNone(context);
        }
        return disabled;
    }

    /**
     * @return true if no password quality is set and the lock screen is disabled,
     * false otherwise.
     */
    public static boolean isLockScreenNone(Context context) {
        // Both checks fall back on failure: quality to 0, which equals
        // PASSWORD_QUALITY_UNSPECIFIED, and disabled to true, so if reflection fails entirely this
        // returns true.
        return (getPasswordQualityReflect(context) == DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED
                && isLockScreenDisabledReflect(context));
    }

    private static boolean isLockScreenDisabledReflect(Context context) {
        // Starting from true means a missing class, a missing method or any invoke failure counts
        // as a disabled lock screen.
        boolean isLockScreenDisabled = true;
        try {
            Class<?> clazz = Class.forName("com.android.internal.widget.LockPatternUtils");
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            Object object = constructor.newInstance(context);
            Method method = clazz.getMethod("isLockScreenDisabled");
            // The result is turned into text and parsed, so only text equal to "true" in any
            // letter case yields true; a null result becomes "null" and yields false.
            String methodValue = String.valueOf(method.invoke(object));
            isLockScreenDisabled = Boolean.valueOf(methodValue);
        } catch (Exception e) {
        }
        return isLockScreenDisabled;
    }

    /**
     * Open system lock setting page
     */
    public static void openLockSettings(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.ChooseLockGeneric"));

        // Prefers the explicit Settings component; when CoverUtils.canResolve rejects it, the
        // generic SET_NEW_PASSWORD action is sent instead.
        if (CoverUtils.canResolve(context, intent)) {
            if (!(context instanceof Activity)) {
                // A non-Activity context has no task to start into, so NEW_TASK is required;
                // CLEAR_TASK clears any existing task for the activity before it starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            CoverUtils.startActivitySafely(context, intent);
        } else {
            intent = new Intent("android.app.action.SET_NEW_PASSWORD");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            CoverUtils.startActivitySafely(context, intent);
        }
    }
}
