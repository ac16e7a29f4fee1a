/*
 * Feeds notifications into NotificationProxy on devices older than API 18, using accessibility
 * notification events instead of a notification listener. Each notification-state event whose
 * payload is a Notification is wrapped in a StatusBarNotification built by reflection, then posted
 * to the proxy. Reflection is needed because the constructor's parameters differ between platform
 * versions. On API 18 and above, events are ignored.
 */
package com.torronia.screenlocker.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;

import com.torronia.screenlocker.ui.message.proxy.NotificationProxy;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class NotificationAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event != null) {
            handleEvent(event);
        }
    }

    @Override
    public void onInterrupt() {
    }

    private void handleEvent(AccessibilityEvent event) {
        // NotificationListenerService exists from API 18, and NotificationListener covers those
        // devices, so only older versions take this path.
        if (Build.VERSION.SDK_INT < 18) {
            if (event == null)
                return;

            if (event.getPackageName() == null)
                return;

            final int eventType = event.getEventType();
            switch (eventType) {
                case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
                    Parcelable parcelable = event.getParcelableData();

                    if (parcelable == null)
                        return;

                    if (!(parcelable instanceof Notification))
                        return;

                    Notification notification = (Notification) parcelable;
                    NotificationProxy.getInstance().notifyPosted(
                            buildNotification(event.getPackageName().toString(), notification,
                                    event.getEventTime()));

                    break;
            }
        }
    }

    private StatusBarNotification buildNotification(String pkg, Notification notification,
                                                    long when) {
        // Every notification gets id 0 and the same fixed tag, so the posted entries do not carry
        // the source app's notification id.
        int id = 0;
        String tag = "tag_below_4.3";
        return createStatusBarNotification(pkg, notification, when, id, tag);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static StatusBarNotification createStatusBarNotification(String packageName, Notification notification,
                                                                    long postTime, int id, String tag) {
        StatusBarNotification sbn = null;
        Constructor<StatusBarNotification> constructor = null;
        try {
            // First tries the seven-parameter form: package, id, tag, three ints passed as 0, and
            // the notification. If it is missing, the exception is printed and the fallback below
            // runs.
            constructor = StatusBarNotification.class.getConstructor(String.class, int.class, String.class,
                    int.class, int.class, int.class, Notification.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if (constructor != null) {
            try {
                sbn = constructor.newInstance(packageName, id, tag, 0, 0, 0, notification);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if (sbn == null) {
            Constructor<StatusBarNotification>[] constructors = (Constructor<StatusBarNotification>[]) StatusBarNotification.class.getConstructors();
            if (constructors.length > 0) {
                int index = 0;
                int length = 0;
                // Picks the public constructor with the most parameters, and the later one wins a
                // tie because of >=. For example, lengths 7, 8 and 10 select the 10-parameter
                // constructor.
                for (int i = 0; i < constructors.length; i++) {
                    if (constructors[i].getParameterTypes().length >= length) {
                        length = constructors[i].getParameterTypes().length;
                        index = i;
                    }
                }

                Constructor<StatusBarNotification> tempConstructor = constructors[index];
                Class<?>[] parameters = tempConstructor.getParameterTypes();

                try {
                    // Only parameter counts of 10, 8 and 7 are handled. Any other count leaves sbn
                    // null.
                    switch (parameters.length) {
                        case 10:
                            // A UserHandle is obtained by reading from a fresh Parcel into which 0
                            // was written.
                            Parcel parcel = Parcel.obtain();
                            parcel.writeInt(0);
                            UserHandle targetUser = UserHandle.readFromParcel(parcel);
                            // This form also takes a null second argument and uses the event time
                            // as its last argument.
                            sbn = tempConstructor.newInstance(packageName, null, id, tag,
                                    0, 0, 0, notification, targetUser, postTime);
                            break;
                        case 8:
                            Parcel parcel1 = Parcel.obtain();
                            parcel1.writeInt(0);
                            UserHandle targetUser1 = UserHandle.readFromParcel(parcel1);
                            sbn = tempConstructor.newInstance(packageName, id, tag,
                                    0, 0, 0, notification, targetUser1);
                            break;
                        case 7:
                            sbn = tempConstructor.newInstance(packageName, id, tag,
                                    0, 0, 0, notification);
                            break;
                    }
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null when every reflective attempt fails, and that null is what notifyPosted
        // then receives.
        return sbn;
    }
}
