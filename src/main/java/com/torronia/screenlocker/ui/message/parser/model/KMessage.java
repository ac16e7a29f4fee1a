/*
 * Exposes the identity, display fields and state of a parsed message; callers can set only its
 * sender and its content.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.graphics.Bitmap;

import com.torronia.screenlocker.ui.message.parser.IMessageAction;

public interface KMessage {

    boolean isSilent();

    int getType();

    void setContent(String content);

    String getPackageName();

    long getTimestamp();

    String getTitle();

    String getText();

    IMessageAction getAction();

    void setSender(String sender);

    int getStatus();

    String getNotificationId();

    boolean isPinned();

    boolean isLocked();

    int getPriority();

    int getCount();

    Bitmap getIcon();

    String getTag();
}
