/*
 * A self-contained KMessage for an ad entry. The constructor resets every field to its default,
 * then fixes the sender, type code and subtype, and installs an action that returns 0 for every
 * action type. The getters map onto fields with other names: getPackageName returns title,
 * getTitle returns sender, getText returns content, getStatus returns category, getNotificationId
 * returns extra and getPriority returns subtype. equals goes through isEquivalent and hashCode
 * through computeHash, over the same fields. The string setters turn null into an empty string, so
 * these comparisons never dereference a null string.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.graphics.Bitmap;

import com.torronia.screenlocker.ui.message.parser.IMessageAction;

/**
 * <code>KMessage</code> for an ad entry.
 */
public final class NotificationAdMessage implements KMessage {
    private int type;
    private String title;
    private long time;
    private String sender;
    private String content;
    private IMessageAction action;
    private Bitmap bitmap;
    private int category;
    private String extra;
    private int subtype;
    /**
     * getCount returns this field, which starts at -1.
     */
    private int index = -1;
    private String key;
    private boolean visible = true;
    /**
     * isLocked reports this flag, which starts false.
     */
    private boolean dismissible = false;

    /**
     * Creates a new <code>NotificationAdMessage</code> instance.
     */
    public NotificationAdMessage() {
        // reset must run before the setters that follow, because it overwrites sender, action and
        // the other fields with defaults. setTime(0) keeps 0, since only negative times are
        // replaced.
        reset();
        setSender("ad");
        setType(5001);
        setSubtype(5);
        // Every action type maps to resource 0, so no icon is offered.
        setAction(new IMessageAction() {

            @Override
            public int getActionResId(int type) {
                // no icon for any action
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
        // Ad entries always report themselves as silent.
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
        return visible;
    }

    @Override
    public boolean isLocked() {
        return dismissible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof NotificationAdMessage) {
            return isSameAs((NotificationAdMessage) obj);
        } else {
            return false;
        }
    }

    protected boolean isSameAs(NotificationAdMessage other) {
        // Plain equality checks every field, including timestamp, status and notification id.
        return isEquivalent(other, false, false);
    }

    /**
     * @param ignoreTime skip the timestamp check
     * @param ignoreId   skip the status and notification id check
     */
    protected final boolean isEquivalent(NotificationAdMessage other, boolean ignoreTime, boolean ignoreId) {
        // Checks run in order and stop at the first mismatch: type, then timestamp, then status
        // and notification id, where two nulls count as a match. Then text and title are compared
        // exactly, and the package name ignoring case.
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
        // Java masks an int shift count to its low 5 bits, so type 5001 shifts by (5001 + 8) & 31
        // = 17. The decimal string of the result is then hashed.
        h = String.valueOf(type << (type + 8)).hashCode();
        h ^= 0x735df9b1;
        // The title is lowercased before hashing so that titles equal ignoring case, which equals
        // accepts, hash the same.
        h = (h << 1) ^ title.toLowerCase().hashCode();
        h = (h >> 1) ^ sender.hashCode();
        h = (h << 2) ^ content.hashCode();
        h = (h << 1);
        if (!ignoreTime) {
            // The 64-bit time is folded into the int hash by XORing its low and high 32-bit
            // halves.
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
        // Only the sender is trimmed; content and title keep their whitespace.
        this.sender = sender == null ? "" : sender.trim();
    }

    @Override
    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public void setTime(long time) {
        // A negative time is replaced by the current clock, while 0 and positive values are stored
        // as given.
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

    /**
     * Restores the defaults: empty strings for title, sender and content, time 0, null action,
     * bitmap and extra, category 0 and visible true.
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
