/*
 * Base for parsers whose rules run only when isBelowApi16 is false. Subclasses override
 * setTitleLines, and the default defers to the parent's applyRules.
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.List;

public abstract class MultiLineMessage extends BaseNotificationParser {

    protected MultiLineMessage(int id) {
        super(id);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> processed) {
        if (!isBelowApi16) {
            setTitleLines(processed);
        }
    }

    protected void setTitleLines(java.util.List<ParsedMessage> processed) {
        super.applyRules(processed);
    }
}
