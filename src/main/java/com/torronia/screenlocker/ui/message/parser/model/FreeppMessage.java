/*
 * Splits the text at its first colon into a trimmed sender and body, but only for titles that
 * contain "(" and end with ")"; other titles are left untouched.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import com.torronia.screenlocker.utils.StringUtils;

import java.util.List;

public final class FreeppMessage extends AbstractNotificationMessage {

    public FreeppMessage() {
        super(1035, 2);
    }

    @Override
    protected final void parse(List<KMessage> pMessages) {
        String title = getTitle();
        // For such titles, null text, a missing colon or an empty name clears sender and content
        // and hides the message; "Bob : hi" gives sender "Bob" and content "hi".
        if (title != null && title.contains("(") && title.endsWith(")")) {
            String text = getText();
            if (text != null) {
                int colon = text.indexOf(":");
                if (colon != -1) {
                    String contact = text.substring(0, colon).trim();
                    String body = text.substring(colon + 1).trim();
                    if (StringUtils.isEmpty((CharSequence) contact)) {
                        setSender((String) null);
                        setContent((String) null);
                        setVisible(false);
                    } else {
                        setSender(contact);
                        setContent(body);
                    }
                    return;
                }
            }
            setSender((String) null);
            setContent((String) null);
            setVisible(false);
        }
    }
}
