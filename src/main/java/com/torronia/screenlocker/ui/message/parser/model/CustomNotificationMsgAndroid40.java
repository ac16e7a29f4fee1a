/*
 * Base for parsers that do nothing while isCompact is set and otherwise run parseBody, which
 * subclasses override and which by default calls the inherited parse; useFallback flags the
 * fallback and makes the message visible.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import java.util.List;

public class CustomNotificationMsgAndroid40 extends AbstractNotificationMessage {

    private boolean fallbackUsed = false;
    private boolean ignored = false;

    protected CustomNotificationMsgAndroid40(int pType) {
        super(pType);
    }

    protected final void useFallback() {
        fallbackUsed = true;
        setVisible(true);
    }

	@Override
	protected final void parse(List<KMessage> pMessages) {
        if (isCompact) {
            return;
        }
		this.parseBody(pMessages);
	}

    protected void parseBody(List<KMessage> pMessages) {
        super.parse(pMessages);
    }
}
