/*
 * One-method contract that maps a packed int resource id to another int.
 */
package com.torronia.screenlocker.ui.message.notification;

public interface NotificationIconMapper {
    int mapResourceId(int packedResourceId);
}
