/*
 * Read-only view of a parsed notification entry, plus setters that let the parsers rewrite its
 * text and sender.
 */
package com.torronia.screenlocker.ui.message.parsers;

import android.graphics.Bitmap;

import com.torronia.screenlocker.ui.message.notification.NotificationIconMapper;

public interface ParsedMessage {
    String getTitle();

    String getText();

    Bitmap getAvatar();

    int getId();

    long getTimestamp();

    String getKey();

    String getSender();

    NotificationIconMapper getSource();

    String getRawData();

    boolean isSilent();

    boolean isRead();

    int getUnreadCount();

    boolean isGroup();

    int getPriority();

    int getStatus();

    /**
     * The only mutators; every other member is a getter.
     */
    void setText(String text);

    void setSender(String sender);
}
