/*
 * Wraps one PushNotificationInfo as a KMessage, copying its title and body and fixing type code
 * 7001, priority 7 and the creation time. The attached action reacts only to action index 2: it
 * hands the push to PushNotifier, logs an analytics event, then removes itself from the message,
 * so a later getAction returns null. Several getters return fields under other names; for example,
 * getType returns kind and getStatus returns type. Anyone reading or changing this class must
 * follow the field, not the getter name.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.graphics.Bitmap;

import com.torronia.screenlocker.data.PushNotificationInfo;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.push.PushNotifier;
import com.torronia.screenlocker.ui.message.parser.IMessageAction;

public final class PushNotificationMessage implements KMessage{

    /**
     * The action checks this before reacting, so a null value makes index 2 do nothing.
     */
    private PushNotificationInfo pushInfo;
    private String summary;
    private long timestamp;
    private String title;
    private String body;
    private int kind;
    private int priority;
    private IMessageAction action;
    private Bitmap icon;
    private int type;
    private String tag;
    /**
     * Returned by isPinned; it starts true and resetFields sets it true again.
     */
    private boolean visible = true;
    /**
     * No code in this class assigns it, so getTag returns null.
     */
    private String extra;
    /**
     * No code in this class assigns these two, so isLocked returns false and getCount returns -1.
     */
    private boolean dismissable = false;
    private int position = -1;

    public PushNotificationMessage(final PushNotificationInfo info) {
        // Runs before the setters below, so fields they don't set, such as summary, icon and tag,
        // keep their reset values.
        this.resetFields();

        this.setSender(info.getTitle());
        this.setContent(info.getBody());
        this.setKind(7001);
        this.setPriority(7);
        this.setPushInfo(info);
        this.setTimestamp(System.currentTimeMillis());

        this.setAction(new IMessageAction() {
            @Override
            public int getActionResId(int actionIndex) {
                switch(actionIndex) {
                    case 2: {
                        if (PushNotificationMessage.this.pushInfo != null) {
                            (new PushNotifier()).onPushClicked(info);
                            // The event label is the literal prefix followed by the push request
                            // id.
                            AnalyticsManager.getInstance().logEventWithParam("PushMessages", "open", "X1+" + info.getReqid());
                            // Clears the action once handled; case 2 then falls through to return
                            // 0, like every other index.
                            PushNotificationMessage.this.setAction((IMessageAction)null);
                        }
                    }
                    case 1:
                    case 3:
                    default: {
                        return 0;
                    }
                }
            }
        });
    }

    @Override
    public final int getType() {
        return this.kind;
    }

    @Override
    public final String getPackageName() {
        return this.summary;
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public void setSender(final String sender) {
        // Null becomes an empty string, so getTitle never returns null, and surrounding spaces are
        // trimmed: "  News " becomes "News".
        this.title = ((sender == null) ? "" : sender.trim());
    }

    @Override
    public final String getText() {
        return this.body;
    }

    @Override
    public void setContent(final String content) {
        this.body = ((content == null) ? "" : content);
    }

    public void setTimestamp(final long time) {
        // Only negative times are replaced with now, so the 0 set by resetFields is kept until the
        // constructor sets the real time.
        this.timestamp = ((time < 0L) ? System.currentTimeMillis() : time);
    }

    @Override
    public IMessageAction getAction() {
        return this.action;
    }

    @Override
    public Bitmap getIcon() {
        return this.icon;
    }

    @Override
    public final int getStatus() {
        return this.type;
    }

    @Override
    public final String getNotificationId() {
        return this.tag;
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public String getTag() {
        return this.extra;
    }

    @Override
    public boolean isPinned() {
        return this.visible;
    }

    @Override
    public boolean isLocked() {
        return this.dismissable;
    }

    @Override
    public int getCount() {
        return this.position;
    }

    public PushNotificationInfo getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(final PushNotificationInfo pushInfo) {
        this.pushInfo = pushInfo;
    }

    protected final void setKind(final int kind) {
        this.kind = kind;
    }

    public void setPriority(final int priority) {
        this.priority = priority;
    }

    protected final void setAction(final IMessageAction action) {
        this.action = action;
    }

    protected final void setIcon(final Bitmap icon) {
        this.icon = icon;
    }

    protected final void setSummary(final String summary) {
        this.summary = ((summary == null) ? "" : summary);
    }

    protected final void setType(final int type) {
        this.type = type;
    }

    protected final void setTag(final String tag) {
        this.tag = tag;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    /**
     * Leaves kind, priority, pushInfo, extra, dismissable and position untouched, so those keep
     * their declared initial values.
     */
    private void resetFields() {
        this.setSummary((String)null);
        this.setTimestamp(0L);
        this.setSender((String)null);
        this.setContent((String)null);
        this.setAction((IMessageAction)null);
        this.setIcon((Bitmap)null);
        this.setType(0);
        this.setTag((String)null);
        this.setVisible(true);
    }

    /**
     * Every push message reports itself as silent.
     */
    @Override
    public boolean isSilent() {
        return true;
    }

}
