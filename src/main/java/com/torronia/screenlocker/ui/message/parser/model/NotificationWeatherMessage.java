/*
 * A self-contained KMessage carrying a WeatherInfo and a text. The constructor resets every field,
 * then sets a fixed sender, the given text as content, the type code, subtype and weather info,
 * and stamps the current time. Its action reacts to action types by sending a broadcast or logging
 * analytics events. The getters map onto fields with other names: getPackageName returns title,
 * which stays empty because no title is set, getTitle returns sender and getText returns content.
 * equals and hashCode compare the same fields.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.content.Intent;
import android.graphics.Bitmap;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.ui.message.parser.IMessageAction;

/**
 * <code>KMessage</code> for the weather.
 */
public final class NotificationWeatherMessage implements KMessage {
    private int type;
    private String title;
    private long time;
    private String sender;
    private IMessageAction action;
    private String content;
    private Bitmap bitmap;
    private int category;
    private String extra;
    private int subtype;
    /**
     * getCount returns this field, which starts at -1.
     */
    private int index = -1;
    private String key;
    /**
     * Held only for callers of getWeatherInfo; it takes no part in equals or hashCode.
     */
    private WeatherInfo weatherInfo;
    private boolean visible = true;
    private boolean dismissible = false;

    /**
     * Creates a new <code>NotificationWeatherMessage</code> instance.
     */
    public NotificationWeatherMessage(WeatherInfo weatherInfo, String str) {
        // reset must come first, since it would otherwise wipe the sender, content and time set
        // after it.
        reset();
        setSender("weather");
        setContent(str);
        setType(6001);
        setSubtype(6);
        setWeatherInfo(weatherInfo);
        // Stamping the current time means two instances built from the same data in different
        // milliseconds are unequal and almost always hash differently.
        setTime(System.currentTimeMillis());

        setAction(new IMessageAction() {
            @Override
            public int getActionResId(int type) {
                // Type 2 sends a weather_show broadcast and logs an open event, while types 1 and
                // 4 log a close event. Both labels carry the configured variant prefixed with "X",
                // so variant 3 gives "X3". Other types do nothing.
                switch (type) {
                    case 2:
                        PGApp.getContext().sendBroadcast(new Intent("weather_show"));
                        AnalyticsManager.getInstance().logEventWithParam("NoteWeather", "open", "X" + LockerConfig.getWeatherMsgVariant());
                        break;
                    case 1:
                    case 4:
                        AnalyticsManager.getInstance().logEventWithParam("NoteWeather", "Close_H", "X" + LockerConfig.getWeatherMsgVariant());
                        break;
                    default:
                        break;
                }
                // Every path returns 0, so no icon resource is supplied whichever branch ran.
                return 0;
            }
        });
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final String getPackageName() {
        return title;
    }

    @Override
    public final long getTimestamp() {
        return time;
    }

    @Override
    public final String getTitle() {
        return sender;
    }

    @Override
    public final String getText() {
        return content;
    }

    @Override
    public IMessageAction getAction() {
        return action;
    }

    @Override
    public Bitmap getIcon() {
        return bitmap;
    }

    @Override
    public boolean isSilent() {
        // Weather entries always report themselves as silent.
        return true;
    }

    @Override
    public final int getStatus() {
        return category;
    }

    @Override
    public final String getNotificationId() {
        return extra;
    }

    @Override
    public boolean isPinned() {
        // isPinned reports the visible flag, true unless setVisible changes it.
        return visible;
    }

    @Override
    public boolean isLocked() {
        // isLocked reports this flag, which starts false and has no setter in this class.
        return dismissible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof NotificationWeatherMessage) {
            return isSameAs((NotificationWeatherMessage) obj);
        } else {
            return false;
        }
    }

    protected boolean isSameAs(NotificationWeatherMessage other) {
        // Plain equality checks every field, including the construction timestamp.
        return isEquivalent(other, false, false);
    }

    /**
     * @param ignoreTime skip the timestamp check
     * @param ignoreId   skip the status and notification id check
     */
    protected final boolean isEquivalent(NotificationWeatherMessage other, boolean ignoreTime, boolean ignoreId) {
        // Checks run in order and stop at the first mismatch: type, timestamp, then status and
        // notification id, where both null here counts as a match. Then content and sender are
        // compared exactly, and the empty package name ignoring case.
        boolean b = other != null && getType() == other.getType();
        if (b && !ignoreTime) {
            b &= getTimestamp() == other.getTimestamp();
        }
        if (b && !ignoreId) {
            b &= getStatus() == other.getStatus()
                    && (getNotificationId() == null && other.getNotificationId() == null ||
                    getNotificationId() != null && getNotificationId().equals(other.getNotificationId()));
        }
        b = b && getText().equals(other.getText());
        b = b && getTitle().equals(other.getTitle());
        b = b && getPackageName().equalsIgnoreCase(other.getPackageName());
        return b;
    }

    @Override
    public int hashCode() {
        // The hash includes the timestamp, matching equals, which also requires equal timestamps.
        return computeHash(false);
    }

    /**
     * Compute the hash for the message.
     *
     * @param ignoreTime leave the timestamp out of the hash
     */
    protected final int computeHash(boolean ignoreTime) {
        int h = 0;
        // Java masks an int shift count to 5 bits, so type 6001 shifts by (6001 + 8) & 31 = 25
        // before its decimal string is hashed.
        h = String.valueOf(type << (type + 8)).hashCode();
        h ^= 0x735df9b1;
        // The title is lowercased before hashing so the hash agrees with the case-insensitive
        // package comparison.
        h = (h << 1) ^ title.toLowerCase().hashCode();
        h = (h >> 1) ^ sender.hashCode();
        h = (h << 2) ^ content.hashCode();
        h = (h << 1);
        if (!ignoreTime) {
            // The low and high halves of the 64-bit timestamp are XORed in, so times differing
            // only in their upper bits still change the hash.
            int h1 = (int) (time);
            h ^= h1;
            h1 = (int) (time >> 32);
            h ^= h1;
        }
        return h;
    }


    protected final void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    @Override
    public void setSender(String sender) {
        // The sender is trimmed, but the content text passed to the constructor is stored
        // untrimmed.
        this.sender = sender == null ? "" : sender.trim();
    }

    @Override
    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }


    public void setTime(long time) {
        // Negative times become the current clock; the constructor passes 0 through reset, then
        // the real clock value.
        this.time = time < 0 ? System.currentTimeMillis() : time;
    }

    protected final void setAction(IMessageAction action) {
        this.action = action;
    }

    protected final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    protected final void setType(int type) {
        this.type = type;
    }

    protected final void setCategory(int category) {
        this.category = category;
    }

    protected final void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int getPriority() {
        return subtype;
    }


    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    @Override
    public int getCount() {
        return index;
    }

    @Override
    public String getTag() {
        return key;
    }

    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    /**
     * Sets the defaults: empty title, sender and content, time 0, null action, bitmap and extra,
     * category 0 and visible true.
     */
    private void reset() {
        setTitle(null);
        setTime(0);
        setSender(null);
        setContent(null);
        setAction(null);
        setBitmap(null);
        setCategory(0);
        setExtra(null);
        setVisible(true);
    }

}
