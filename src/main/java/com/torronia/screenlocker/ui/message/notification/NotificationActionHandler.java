/*
 * Wraps a notification action's PendingIntent so it can be fired later, with fallbacks for when
 * the PendingIntent has been cancelled. Both constructors go through bind, which stores the
 * PendingIntent and the action label and, from API 17, the Intent pulled out of it by reflection.
 * launch and sendFallback first try the PendingIntent. On CanceledException, launch starts the
 * unwrapped Intent or an app launcher intent, and sendFallback rebroadcasts the unwrapped Intent.
 */
package com.torronia.screenlocker.ui.message.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;
import com.torronia.screenlocker.ui.message.notification.util.ReflectUtils;

public final class NotificationActionHandler {

    /**
     * The notification action's pending intent
     */
    private PendingIntent pendingIntent = null;

    /**
     * The notification action intent (if available)
     */
    private Intent intent = null;

    /**
     * extract a wrapped Intent from a PendingIntent (if possible)
     *
     * @param pi A {@link PendingIntent}
     * @return An <var>Intent</var> or null if there is none wrapped in
     * the <var>PendingIntent</var> or it can't be retrieved on
     * the current Android version.
     */
    private static Intent extractIntent(PendingIntent pi) {
        // The reflective getIntent call is only tried from API 17. Below that the method returns
        // null, so getIntent reports no intent and getIntentAction returns "".
        if (Build.VERSION.SDK_INT >= 17) {
            // - Intent getIntent()
            Object i = ReflectUtils.invokeMethod(pi, "getIntent", null, null);
            if (i instanceof Intent) {
                return (Intent) i;
            }
        }
        return null;
    }

    private NotificationCompat.Action action = null;

    private String actionText;

    public NotificationActionHandler(PendingIntent pendingIntent) {
        bind(pendingIntent, null);
    }

    public NotificationActionHandler(NotificationCompat.Action nActionHandler) {
        PendingIntent pi = null;
        CharSequence txt = null;

        // With a null action, pi stays null and bind stores nothing, so launch and sendFallback
        // then do nothing.
        if (nActionHandler != null) {
            pi = nActionHandler.actionIntent;
            txt = nActionHandler.title;
        }

        action = nActionHandler;

        bind(pi, txt == null ? "" : txt.toString());
    }

    public final NotificationCompat.Action getAction() {
        return action;
    }

    private void bind(PendingIntent pi, String txt) {
        // A null PendingIntent leaves every field at its prior value, which is null on a fresh
        // object.
        if (pi != null) {
            txt = txt == null ? "" : txt;

            pendingIntent = pi;
            intent = extractIntent(pi);

            actionText = txt;
        }
    }

    public final Intent getIntent() {
        return intent;
    }

    public final String getIntentAction() {
        String a = intent != null ? intent.getAction() : null;
        // Returns "" rather than null when there is no intent or the intent has no action.
        return a != null ? a : "";
    }

    public final void send() throws PendingIntent.CanceledException {
        pendingIntent.send();
    }

    public final void launch(Context context, String fallbackPackage) {
        if (context != null && pendingIntent != null) {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException ce) {
                ce.printStackTrace();

                // A launcher intent is tried only if starting the unwrapped Intent fails. It is
                // built for the component's package when the intent names one, otherwise for
                // fallbackPackage. For example, an explicit intent for package p that cannot start
                // leads to p's launcher intent.
                if (intent != null && !CoverUtils.startActivitySafely(context, intent)) {
                    ComponentName cn = intent.getComponent();
                    Intent w = null;

                    if (cn != null) {
                        w = PackageUtils.createLauncherIntent(context, cn.getPackageName());
                        if (w != null) {
                            CoverUtils.startActivitySafely(context, w);
                        }
                    } else if (fallbackPackage != null) {
                        w = PackageUtils.createLauncherIntent(context, fallbackPackage);

                        if (w != null) {
                            CoverUtils.startActivitySafely(context, w);
                        }
                    }
                }
            }
        }
    }

    public final void sendFallback(Context context) {
        if (context != null && pendingIntent != null) {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException ce) {
                ce.printStackTrace();

                // The unwrapped Intent is broadcast instead of started, and a runtime failure of
                // the broadcast is logged and swallowed.
                if (intent != null) {
                    try {
                        context.sendBroadcast(intent);
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
