/*
 * Message built directly from a PushNotificationInfo rather than parsed from a notification. The
 * constructor first resets the title, time, text, media and status fields to defaults. It then
 * copies the info's title and body into sender and text, fixes id 7001 and unread count 7, and
 * stamps the current time. The source returned by getSource is a NotificationIconMapper. On
 * operation 2 it reports the click to PushNotifier and Analytics with the info's request id, then
 * clears itself, so getSource returns null afterwards.
 */
package com.torronia.screenlocker.ui.message.parsers;

import android.graphics.Bitmap;

import com.torronia.screenlocker.data.PushNotificationInfo;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.push.PushNotifier;
import com.torronia.screenlocker.ui.message.notification.NotificationIconMapper;

public final class PushMessage implements ParsedMessage {

    private int id;
    private String sender;
    private String text;
    private String title;
    private String rawData;
    private Bitmap icon;
    private NotificationIconMapper callback;
    private long timestamp;
    private int status;
    private int count;
    /**
     * key and read are never assigned in this class, so getKey returns null and isRead returns
     * false.
     */
    private String key;
    /**
     * Returned by isSilent; true unless setVisible(false) is called.
     */
    private boolean visible = true;
    private boolean read = false;
    private PushNotificationInfo pushInfo;
    /**
     * Never reassigned, so getPriority always returns -1.
     */
    private int priority = -1;

    public PushMessage(PushNotificationInfo pushInfo) {
        // resetFields must run first so the setters below overwrite its defaults. Its timestamp of
        // 0 is replaced by the current time further down.
        resetFields();
        setSender(pushInfo.getTitle());
        setText(pushInfo.getBody());
        setId(7001);
        setCount(7);
        setPushInfo(pushInfo);
        setTimestamp(System.currentTimeMillis());
        setCallback(new NotificationIconMapper() {
            @Override
            public int mapResourceId(int operationId) {
                switch (operationId) {
                    case 2:
                        // The click is reported with the info this message was built from
                        if (PushMessage.this.pushInfo != null) {
                            // The null check reads the field while this call and the log use the
                            // constructor argument. Both are the same object unless setPushInfo
                            // has replaced it.
                            new PushNotifier().onPushClicked(pushInfo);
                            Analytics.getInstance().logEvent("PushMessages", "open", "X" + "1+" + pushInfo.getReqid());
                            // Clearing the callback makes getSource return null after the first
                            // click.
                            PushMessage.this.setCallback((NotificationIconMapper) null);
                        }
                        break;
                }
                return 0;
            }
        });
    }

    @Override
    public final int getId() {
        return id;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final String getSender() {
        return sender;
    }

    @Override
    public void setSender(String sender) {
        // Null becomes "" and other values are trimmed, so getSender never returns null once
        // constructed.
        this.sender = sender != null ? sender.trim() : "";
    }

    @Override
    public final String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        // Null becomes "", so getText is non-null after construction.
        this.text = text != null ? text : "";
    }

    public void setTimestamp(long timestamp) {
        // Only negative values are replaced by the current time; 0 is stored as is.
        this.timestamp = timestamp < 0 ? System.currentTimeMillis() : timestamp;
    }

    @Override
    public NotificationIconMapper getSource() {
        return callback;
    }

    @Override
    public Bitmap getAvatar() {
        return icon;
    }

    @Override
    public final int getStatus() {
        return status;
    }

    @Override
    public final String getRawData() {
        return rawData;
    }

    @Override
    public int getUnreadCount() {
        return count;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean isSilent() {
        return visible;
    }

    @Override
    public boolean isRead() {
        return read;
    }

    @Override
    public boolean isGroup() {
        // Every push message reports itself as a group.
        return true;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public PushNotificationInfo getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(PushNotificationInfo pushInfo) {
        this.pushInfo = pushInfo;
    }

    protected final void setId(int id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    protected final void setCallback(NotificationIconMapper callback) {
        this.callback = callback;
    }

    protected final void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    protected final void setTitle(String title) {
        // Null becomes "", so getTitle returns "" unless a title is set.
        this.title = title != null ? title : "";
    }

    protected final void setStatus(int status) {
        this.status = status;
    }

    protected final void setRawData(String data) {
        // Stored as given; resetFields leaves it null.
        this.rawData = data;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Leaves id, count, key, read, pushInfo and priority untouched. The constructor sets id, count
     * and pushInfo after this call.
     */
    private void resetFields() {
        setTitle(null);
        setTimestamp(0);
        setSender(null);
        setText(null);
        setCallback(null);
        setIcon(null);
        setStatus(0);
        setRawData(null);
        setVisible(true);
    }
}
