package com.torronia.screenlocker.ui.message.parsers;

import android.graphics.Bitmap;

import com.torronia.screenlocker.ui.message.notification.NotificationIconMapper;

/**
 * A fixed-type message, 5001 in category 5, that is always a group and never read; its icon mapper
 * returns resource id 0.
 */
public final class AdMessage implements ParsedMessage {

    /**
     * Field names do not match their getters: sender backs getTitle, title backs getSender, and
     * count backs getStatus.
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


    private String key;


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
        return false;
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
     * Only another AdMessage can be equal, so no MessageItem is ever equal to an AdMessage.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof AdMessage) {
            return isEqualTo((AdMessage) o);
        }

        return false;
    }

    /**
     * Check for message equality
     *
     * @param o - The message to check against
     */
    protected boolean isEqualTo(AdMessage o) {
        return isSameMessage(o, false, false);
    }

    /**
     * Check for message equality
     *
     * @param o          The message to check against
     * @param ignoreDate Whether to ignore the message's date
     * @param ignoreRaw  Whether to skip comparing the status and raw data
     */
    protected final boolean isSameMessage(AdMessage o, boolean ignoreDate, boolean ignoreRaw) {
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

    public AdMessage() {
        // init runs first; the setters below would otherwise be reset by it.
        init();

        setSender("ad");
        setType(5001);
        setCategory(5);

        // The mapper gives resource id 0 for every layer.
        setParent(new NotificationIconMapper() {
            @Override
            public int mapResourceId(int layer) {
                return 0;
            }
        });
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
     * A negative timestamp is replaced by the current time, so zero is kept as zero.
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
     * Resets all strings to empty and the timestamp to zero, which keeps equals and hashCode free
     * of null.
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

    /**
     * No setter exists, so the key is always null.
     */
    @Override
    public String getKey() {
        return key;
    }
}
