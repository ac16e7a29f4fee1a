package com.torronia.screenlocker.ui.message.parser.model;

import java.util.List;

/**
 * Only runs the parseContent method while the fallback is not in use.
 */
public abstract class NotificationMsgAndroid40 extends AbstractNotificationMessage {

    protected NotificationMsgAndroid40(int type) {
        super(type);
    }

    @Override
    protected final void parse(List<KMessage> notifications) {
        if (!this.fallbackUsed) {
            parseContent(notifications);
        }
    }

    /**
     * Parse the content; called by {@link #parse(List)} if fallback not used, i.e. <code>!fallbackUsed</code>.
     * <p/>
     * Default behavior is to use the parsing of the super class.
     *
     * @see AbstractNotificationMessage#parse(List)
     */
    protected void parseContent(List<KMessage> notifications) {
        // This delegates to the base parse, so subclasses that do not override parseContent keep
        // the default behaviour.
        super.parse(notifications);
    }
}
