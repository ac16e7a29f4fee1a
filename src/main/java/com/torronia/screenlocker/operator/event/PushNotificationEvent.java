/*
 * Wraps a single PushNotificationInfo in a public field, stored by reference exactly as passed to
 * the constructor.
 */
package com.torronia.screenlocker.operator.event;

import com.torronia.screenlocker.data.PushNotificationInfo;

/**
 * 推送消息事件
 */
public class PushNotificationEvent {
    public PushNotificationInfo notificationInfo;

    public PushNotificationEvent(PushNotificationInfo notificationInfo) {
        this.notificationInfo = notificationInfo;
    }
}
