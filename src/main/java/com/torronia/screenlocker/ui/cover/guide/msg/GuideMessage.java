/*
 * Marks a message as a guide and requires each subclass to decide whether it should be shown.
 */
package com.torronia.screenlocker.ui.cover.guide.msg;

import com.torronia.screenlocker.ui.message.parser.model.AbstractMessage;

public abstract class GuideMessage extends AbstractMessage {

    @Override
    public boolean isGuide() {
        return true;
    }

    public abstract boolean shouldDisplay();
}
