/*
 * Message that carries a WeatherInfo and one line of text, with sender "weather", id 6001 and
 * unread count 6. Its callback logs Analytics events tagged with the configured weather message
 * variant. Operations 1 and 4 log the same close event, and operation 2 also sends the
 * "weather_show" broadcast through the application context. equals compares id, timestamp, count,
 * summary, text, sender and package name. hashCode mixes type, package name, sender, text and
 * timestamp, so equal messages hash alike.
 */
package com.torronia.screenlocker.ui.message.parsers;

import android.content.Intent;
import android.graphics.Bitmap;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.ui.message.notification.NotificationIconMapper;

public final class WeatherMessage implements ParsedMessage {

    /**
     * Backs getId.
     */
    private int type;
    private String body;
    /**
     * Backs getRawData and is compared in isSameMessage; may be null.
     */
    private String summary;
    /**
     * Backs getTitle. Only resetFields sets it, to "", so getTitle returns "".
     */
    private String packageName;
    /**
     * Holds the sender and backs getSender.
     */
    private String title;
    private Bitmap icon;
    private NotificationIconMapper callback;
    private long timestamp;
    /**
     * Backs getStatus; resetFields sets 0.
     */
    private int count;
    /**
     * Backs getUnreadCount; the constructor sets 6.
     */
    private int priority;
    /**
     * groupKey and expanded are never assigned here, so getKey returns null and isRead returns
     * false.
     */
    private String groupKey;
    private boolean visible = true;
    private boolean expanded = false;
    /**
     * Backs getPriority and is never reassigned, so it stays -1.
     */
    private int position = -1;
    private WeatherInfo weatherInfo;

    public WeatherMessage(WeatherInfo weatherInfo, String message) {
        // resetFields runs first so every string compared or hashed is non-null before the setters
        // below overwrite sender and text.
        resetFields();
        setSender("weather");
        setText(message);
        setType(6001);
        setPriority(6);
        setWeatherInfo(weatherInfo);
        setTimestamp(System.currentTimeMillis());
        setCallback(new NotificationIconMapper() {
            @Override
            public int mapResourceId(int operationId) {
                // Every operation returns 0; codes other than 1, 2 and 4 do nothing.
                switch (operationId) {
                    case 1:
                        Analytics.getInstance().logEvent("NoteWeather", "Close_H", "X" + String.valueOf(LockerConfig.getWeatherMsgVariant()));
                        break;
                    case 2:
                        PGApp.getContext().sendBroadcast(new Intent("weather_show"));
                        Analytics.getInstance().logEvent("NoteWeather", "open", "X" + String.valueOf(LockerConfig.getWeatherMsgVariant()));
                        break;
                    case 4:
                        Analytics.getInstance().logEvent("NoteWeather", "Close_H", "X" + String.valueOf(LockerConfig.getWeatherMsgVariant()));
                        break;
                }
                return 0;
            }
        });
    }

    @Override
    public final int getId() {
        return type;
    }

    @Override
    public final String getTitle() {
        return packageName;
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final String getSender() {
        return title;
    }

    @Override
    public final String getText() {
        return body;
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
        return count;
    }

    @Override
    public final String getRawData() {
        return summary;
    }

    @Override
    public boolean isSilent() {
        // Returns visible, true unless setVisible(false) is called.
        return visible;
    }

    @Override
    public boolean isRead() {
        return expanded;
    }

    @Override
    public boolean isGroup() {
        // Every weather message reports itself as a group.
        return true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public final boolean equals(Object object) {
        return object instanceof WeatherMessage && matchesMessage((WeatherMessage)object);
    }

    protected boolean matchesMessage(WeatherMessage message) {
        return isSameMessage(message, false, false);
    }

    protected final boolean isSameMessage(WeatherMessage message,
                                          boolean ignoreTimestamp,
                                          boolean ignoreStatus) {
        // A null argument yields false here, and the final && short-circuits before any getter is
        // called on it.
        boolean isEqual = message != null && (getId() == message.getId());
        if (isEqual && !ignoreTimestamp) {
            isEqual = (getTimestamp() == message.getTimestamp());
        }
        if (isEqual && !ignoreStatus) {
            // Summaries match when both are null or equal.
            isEqual = (getStatus() == message.getStatus()) &&
                    ((getRawData() == null && message.getRawData() == null) ||
                            (getRawData() != null && getRawData().equals(message.getRawData())));

        }
        // Package names are compared ignoring case, while text and sender must match exactly.
        return isEqual
                && getText().equals(message.getText())
                && getSender().equals(message.getSender())
                && getTitle().equalsIgnoreCase(message.getTitle());
    }

    @Override
    public int hashCode() {
        return computeHash(false);
    }

    protected final int computeHash(boolean ignoreTimestamp) {
        // Addition binds tighter than shift, so this is type << (type + 8), and Java keeps only
        // the low five bits of the distance. For type 6001 the shift is 6009 & 31 = 25.
        int hash = String.valueOf(type << type + 8).hashCode() ^ 0x735df9b1;
        // Lower-cased to agree with the case-insensitive package-name comparison in isSameMessage.
        hash = hash << 1 ^ packageName.toLowerCase().hashCode();
        // An arithmetic shift, so the sign bit is kept.
        hash = hash >> 1 ^ title.hashCode();
        hash = hash << 2 ^ body.hashCode();
        hash = hash << 1;
        if (!ignoreTimestamp) {
            // Both halves of the 64-bit timestamp are folded in; passing true leaves time out of
            // the hash.
            hash = hash ^ (int)timestamp ^ (int)(timestamp >> 32);
        }
        return hash;
    }

    protected final void setPackageName(String packageName) {
        this.packageName = packageName != null ? packageName : "";
    }

    @Override
    public void setSender(String sender) {
        // Null becomes "" and other values are trimmed, so getSender is never null.
        this.title = sender != null ? sender.trim() : "";
    }

    @Override
    public void setText(String text) {
        this.body = text != null ? text : "";
    }

    public void setTimestamp(long timestamp) {
        // Only negative values are replaced by the current time; 0 is stored as is.
        this.timestamp = timestamp < 0 ? System.currentTimeMillis() : timestamp;
    }

    protected final void setCallback(NotificationIconMapper callback) {
        this.callback = callback;
    }

    protected final void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    protected final void setType(int type) {
        this.type = type;
    }

    protected final void setCount(int count) {
        this.count = count;
    }

    protected final void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public int getUnreadCount() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return position;
    }

    @Override
    public String getKey() {
        return groupKey;
    }

    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    /**
     * Sets timestamp to 0, count to 0, visible to true and the string fields to "", except
     * summary, which stays null.
     */
    private void resetFields() {
        setPackageName(null);
        setTimestamp(0);
        setSender(null);
        setText(null);
        setCallback(null);
        setIcon(null);
        setCount(0);
        setSummary(null);
        setVisible(true);
    }
}
