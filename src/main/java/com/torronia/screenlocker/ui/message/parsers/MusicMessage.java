package com.torronia.screenlocker.ui.message.parsers;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.ui.message.notification.NotificationIconMapper;

/**
 * Built from a MusicInfo as type 4001 in category 4; it is always a group, and its key is always
 * null.
 */
public final class MusicMessage implements ParsedMessage {

    /**
     * Field names do not match their getters: sender backs getTitle (the package name), title
     * backs getSender (the song name), and count backs getStatus.
     */
    private int type;
    private int category;
    private String sender;
    private long timestamp;
    private String title;
    private String body;
    private NotificationIconMapper parent;
    private Bitmap icon;
    private int count;
    private String label;
    private boolean visible = true;
    private int priority = -1;


    /**
     * Has no setter, so isRead always returns false.
     */
    private boolean dismissible = false;


    /**
     * Get the notification ID.
     *
     * @return notification ID.
     */
    @Override
    public final int getId() {
        return type;
    }

    @Override
    public int getUnreadCount() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Get the title/sender.
     *
     * @return notification title.
     */
    @Override
    public final String getTitle() {
        return sender;
    }

    /**
     * Get the message timestamp.
     *
     * @return timestamp.
     */
    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Get the notification summary.
     *
     * @return notification summary.
     */
    @Override
    public final String getSender() {
        return title;
    }

    /**
     * Get the notification text.
     *
     * @return notification text.
     */
    @Override
    public final String getText() {
        return body;
    }

    /**
     * Get the icon mapper of the message source.
     *
     * @return icon mapper.
     */
    @Override
    public NotificationIconMapper getSource() {
        return parent;
    }

    /**
     * Get the notification icon.
     *
     * @return notification icon.
     */
    @Override
    public Bitmap getAvatar() {
        return icon;
    }

    /**
     * Get the status code/count.
     *
     * @return status code/count.
     */
    @Override
    public final int getStatus() {
        return count;
    }

    /**
     * Get the raw notification data.
     *
     * @return tag.
     */
    @Override
    public final String getRawData() {
        return label;
    }

    /**
     * Get the visibility.
     */
    @Override
    public boolean isSilent() {
        return visible;
    }

    @Override
    public boolean isRead() {
        return dismissible;
    }

    /**
     * Whether or not this is a group message
     */
    @Override
    public boolean isGroup() {
        return true;
    }

    /**
     * Set the visibility.
     *
     * @param value new visibility.
     */
    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Only another MusicMessage can be equal, so a MusicMessage is never equal to a MessageItem or
     * an AdMessage.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof MusicMessage) {
            return isEqualTo((MusicMessage) o);
        }

        return false;
    }

    /**
     * Check for message equality
     *
     * @param o - The message to check against
     */
    protected boolean isEqualTo(MusicMessage o) {
        return isSameMessage(o, false, false);
    }

    /**
     * Check for message equality
     *
     * @param o          The message to check against
     * @param ignoreDate Whether to ignore the message's date
     * @param ignoreRaw  Whether to skip comparing the status and raw data
     */
    protected final boolean isSameMessage(MusicMessage o, boolean ignoreDate, boolean ignoreRaw) {
        boolean result = false;

        if (o != null) {
            result = getId() == o.getId();
        }

        if (result && !ignoreDate) {
            result = getTimestamp() == o.getTimestamp();
        }

        if (result && !ignoreRaw) {
            result = getStatus() == o.getStatus()
                    && (getRawData() == null && o.getRawData() == null
                    || getRawData() != null && getRawData().equals(o.getRawData()));
        }

        // Text and sender are compared exactly, but the title ignores case, matching the
        // lower-cased title in computeHash.
        if (result) {
            result = getText().equals(o.getText())
                    && getSender().equals(o.getSender())
                    && getTitle().equalsIgnoreCase(o.getTitle());
        }

        return result;
    }

    @Override
    public int hashCode() {
        return computeHash(false);
    }

    protected final int computeHash(boolean ignoreDate) {
        int hash = 0x735df9b1;

        // id type
        hash ^= String.valueOf(getId() << getId() + 8).hashCode();

        // title/sender
        hash = hash << 1 ^ getTitle().toLowerCase().hashCode();

        // sender/title
        hash = hash >> 1 ^ getSender().hashCode();

        // body text
        hash = (hash << 2) ^ getText().hashCode();

        hash = hash << 1;

        // The timestamp is folded in as its low and high 32 bits XORed together.
        if (!ignoreDate) {
            hash ^= (int) getTimestamp();
            hash ^= (int) (getTimestamp() >> 32);
        }

        return hash;
    }

    protected final void setSender2(String value) {
        sender = value == null ? "" : value;
    }

    /**
     * setType and setCategory run before init, which leaves both untouched; any field init resets
     * must be set after it.
     */
    public MusicMessage(MusicInfo info) {
        setType(4001);
        setCategory(4);
        init();
        setSender2(info.getPkgName());

        setIcon(info.getSongBitmap());
        setSender(info.getName());

        // The artist is preferred; an empty artist falls back to the album, and a null album
        // becomes an empty string.
        if (!TextUtils.isEmpty(info.getArtist())) {
            setText(info.getArtist());
        } else {
            setText(info.getAlbum());
        }
    }

    @Override
    public void setSender(String value) {
        title = value == null ? "" : value.trim();
    }

    @Override
    public void setText(String value) {
        body = value == null ? "" : value;
    }

    /**
     * A negative timestamp is replaced by the current time; init leaves it at zero.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp >= 0 ? timestamp : System.currentTimeMillis();
    }

    protected final void setParent(NotificationIconMapper value) {
        parent = value;
    }

    protected final void setIcon(Bitmap value) {
        icon = value;
    }

    protected final void setType(int value) {
        type = value;
    }

    protected final void setCount(int value) {
        count = value;
    }

    protected final void setLabel(String value) {
        label = value;
    }

    /**
     * Resets all strings to empty, which keeps equals and hashCode free of null on fields the
     * constructor never sets.
     */
    private void init() {
        setSender2((String) null);
        setTimestamp(0L);
        setSender(null);
        setText(null);
        setParent((NotificationIconMapper) null);
        setIcon((Bitmap) null);
        setCount(0);
        setLabel(null);
        setVisible(true);
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getKey() {
        return null;
    }
}
