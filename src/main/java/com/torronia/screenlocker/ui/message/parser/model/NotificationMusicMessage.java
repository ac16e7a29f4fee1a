/*
 * A self-contained KMessage built from a MusicInfo. The constructor sets the type code and
 * subtype, clears the other fields with reset, then copies the package name, song bitmap and track
 * name, plus the artist or, when the artist is empty, the album. The getters map onto fields with
 * other names: getPackageName returns title, getTitle returns sender, getText returns content and
 * getPriority returns subtype. equals and hashCode both go through the same fields, via
 * isEquivalent and computeHash. The string setters store null as an empty string, so the
 * comparisons never dereference a null string.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torronia.screenlocker.data.bean.music.MusicInfo;
import com.torronia.screenlocker.ui.message.parser.IMessageAction;

/**
 * <code>KMessage</code> for the playing music.
 */
public final class NotificationMusicMessage implements KMessage {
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
     * Creates a new <code>NotificationMusicMessage</code> instance.
     */
    public NotificationMusicMessage(MusicInfo musicInfo) {
        // Type and subtype may be set before reset because reset does not touch them. Every field
        // reset does clear is then overwritten below, except time, which stays 0, and action,
        // which stays null.
        setType(4001);
        setSubtype(4);
        reset();
        setTitle(musicInfo.getPkgName());
        setBitmap(musicInfo.getSongBitmap());
        setSender(musicInfo.getName());
        // TextUtils.isEmpty treats both null and "" as empty, so a missing artist falls back to
        // the album; a null album then becomes "" in setContent.
        if (!TextUtils.isEmpty(musicInfo.getArtist()))
            setContent(musicInfo.getArtist());
        else
            setContent(musicInfo.getAlbum());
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
        // Music entries always report themselves as silent.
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
        // isPinned reports the visible flag, which is true unless setVisible changes it.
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
        if (obj instanceof NotificationMusicMessage) {
            return isSameAs((NotificationMusicMessage) obj);
        } else {
            return false;
        }
    }

    protected boolean isSameAs(NotificationMusicMessage other) {
        // Plain equality checks every field, so two entries for the same track are equal only if
        // their timestamps also match.
        return isEquivalent(other, false, false);
    }

    /**
     * @param ignoreTime skip the timestamp check
     * @param ignoreId   skip the status and notification id check
     */
    protected final boolean isEquivalent(NotificationMusicMessage other, boolean ignoreTime, boolean ignoreId) {
        // Checks run in order and stop at the first mismatch: type, then timestamp, then status
        // and notification id, where two nulls count as a match. Then content and track name are
        // compared exactly, and the package name ignoring case.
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
        // The hash includes the timestamp, matching equals, which also compares it.
        return computeHash(false);
    }

    /**
     * Compute the hash for the message.
     *
     * @param ignoreTime leave the timestamp out of the hash
     */
    protected final int computeHash(boolean ignoreTime) {
        int h = 0;
        // Java masks an int shift count to 5 bits, so type 4001 shifts by (4001 + 8) & 31 = 9
        // before the decimal string is hashed.
        h = String.valueOf(type << (type + 8)).hashCode();
        h ^= 0x735df9b1;
        // Lowercasing the package name keeps the hash consistent with the case-insensitive package
        // comparison in isEquivalent.
        h = (h << 1) ^ title.toLowerCase().hashCode();
        h = (h >> 1) ^ sender.hashCode();
        h = (h << 2) ^ content.hashCode();
        h = (h << 1);
        if (!ignoreTime) {
            // The low and high 32-bit halves of the timestamp are XORed into the hash so the whole
            // 64-bit value contributes.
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
        // The track name is trimmed, but the artist or album in content is stored as given.
        this.sender = sender == null ? "" : sender.trim();
    }

    @Override
    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public void setTime(long time) {
        // Negative times become the current clock; the constructor never calls this with a
        // negative value, so time stays 0 after reset.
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
