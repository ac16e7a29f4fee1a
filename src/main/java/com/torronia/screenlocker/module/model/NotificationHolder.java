/*
 * Mutable wrapper that carries one PushNotificationInfo as a single object; the constructor does
 * not check it for null.
 */
package com.torronia.screenlocker.module.model;

import com.torronia.screenlocker.data.PushNotificationInfo;

public class NotificationHolder {

    public PushNotificationInfo info;

    public NotificationHolder(PushNotificationInfo info) {
        this.info = info;
    }
}
