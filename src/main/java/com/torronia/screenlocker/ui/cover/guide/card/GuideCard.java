/*
 * Base for guide cards in the message list; each card reports itself as a group, and subclasses
 * decide readiness in init.
 */
package com.torronia.screenlocker.ui.cover.guide.card;

import com.torronia.screenlocker.ui.message.parsers.MessageItem;

public abstract class GuideCard extends MessageItem {

    @Override
    public boolean isGroup() {
        return true;
    }

    /**
     * 判断该类目是否准备好可以展示。
     * @return true表示准备好了，false表示没有准备好。
     */
    public abstract boolean init();
}
