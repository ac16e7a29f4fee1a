package com.torronia.screenlocker.ui.message.parsers;

import android.graphics.Bitmap;

import com.torronia.screenlocker.ui.message.notification.NotificationIconMapper;

/**
 * Field names do not match their getters: type backs getId, category backs getUnreadCount, sender
 * backs getTitle, title backs getSender, count backs getStatus, label backs getRawData, visible
 * backs isSilent and dismissible backs isRead.
 */
public abstract class MessageItem implements ParsedMessage {

    /**
     * The notification ID.
     */
    private int type;

    private int category;

    private String key;

    private int priority = -1;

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
     * The title/sender.
     */
    private String sender;

    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String getKey() {
        return key;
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
     * The message timestamp.
     */
    private long timestamp;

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
     * The notification summary.
     */
    private String title;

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
     * The notification body.
     */
    private String body;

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
     * Icon mapper of the message source.
     */
    private NotificationIconMapper parent;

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
     * The notification icon.
     */
    private Bitmap icon;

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
     * A status code (or count).
     */
    private int count;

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
     * Raw notification data
     */
    private String label;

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
     * Visibility.
     */
    private boolean visible = true;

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
     * Set the visibility.
     *
     * @param value new visibility.
     */
    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Can the notification be dismissed.
     */
    private boolean dismissible = false;

    /**
     * Set whether or not the message can be dismissed
     */
    public void setDismissible(boolean value) {
        dismissible = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof MessageItem) {
            return isEqualTo((MessageItem) o);
        }

        return false;
    }

    /**
     * Check for message equality
     *
     * @param o - The message to check against
     */
    protected boolean isEqualTo(MessageItem o) {
        return isSameMessage(o, false, false);
    }

    /**
     * Check for message equality
     *
     * @param o - The message to check against
     * @param ignoreDate Whether to skip comparing the timestamp
     * @param ignoreRaw Whether to skip comparing the status and raw data
     */
    protected final boolean isSameMessage(MessageItem o, boolean ignoreDate, boolean ignoreRaw) {
        // The checks run in order, and each one runs only if the previous ones passed; ignoreDate
        // and ignoreRaw skip their own step.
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

    /**
     * Equal messages must hash equally, so ignoreDate here should match the ignoreDate passed to
     * isSameMessage.
     */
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

    /**
     * Sets the value returned by getTitle, not getSender; null is stored as an empty string.
     */
    protected final void setSender2(String value) {
        sender = value == null ? "" : value;
    }

    public MessageItem() {
        setType(0);
        setCategory(3);

        init();
    }

    public MessageItem(int type) {
        setType(type);
        setCategory(3);

        init();
    }

    public MessageItem(int type, int category) {
        setType(type);

        setCategory(category);

        init();
    }

    @Override
    public void setSender(String value) {
        // Backs getSender; the value is trimmed and null becomes an empty string, so equals and
        // hashCode never see null here.
        title = value == null ? "" : value.trim();
    }

    @Override
    public void setText(String value) {
        body = value == null ? "" : value;
    }

    public void setTimestamp(long timestamp) {
        // A negative timestamp is replaced by the current time, so zero is kept as zero.
        this.timestamp = timestamp >= 0 ? timestamp : System.currentTimeMillis();
    }

    protected final void setIconMapper(NotificationIconMapper value) {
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

    protected final void setKey(String key) {
        this.key = key;
    }

    /**
     * Copy all fields from another message.
     *
     * @param msg - A ParsedMessage to copy from
     */
    protected void copyFrom(ParsedMessage msg) {
        // setSender2 receives getTitle and setSender receives getSender, which keeps the crossed
        // field mapping intact.
        setType(msg.getId());
        setSender2(msg.getTitle());
        setTimestamp(msg.getTimestamp());
        setSender(msg.getSender());
        setText(msg.getText());
        setIconMapper(msg.getSource());
        setIcon(msg.getAvatar());
        setCount(msg.getStatus());
        setLabel(msg.getRawData());
        setVisible(msg.isSilent());
        setDismissible(msg.isRead());
    }

    /**
     * Clears every string to empty and the timestamp to zero; dismissible is left unchanged.
     */
    private void init() {
        setSender2((String) null);
        setTimestamp(0L);
        setSender(null);
        setText(null);
        setIconMapper((NotificationIconMapper) null);
        setIcon((Bitmap) null);
        setCount(0);
        setLabel(null);
        setVisible(true);
    }
}
