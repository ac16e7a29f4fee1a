/*
 * Parses notifications from the three package names in SUPPORTED_PACKAGES into sender and content.
 * parseMessage first copies the post time. It then either handles the extended layout from its
 * status value, or matches the collapsed text against the expanded view lines to recover the
 * sender. A title equal to the app name switches to the base fallback.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SkypeMessage extends CustomNotifitionMsg {
    public static final Set<String> SUPPORTED_PACKAGES;

    static {
        Set<String> set = new HashSet<String>();
        set.add("com.skype.raider");
        set.add("com.skype.polaris");
        set.add("com.skype.rover");
        SUPPORTED_PACKAGES = Collections.unmodifiableSet(set);
    }

    public SkypeMessage() {
        super(1011);
        this.setLevel(2);
    }

    @Override
    protected final void parseMessage(final List<KMessage> list) {
        this.setTime(this.getPostTime());
        if (isExtendedLayout) {
            // A positive status on a collapsed notification drops the message: sender and content
            // are cleared and it is marked resolved.
            if (this.getStatus() > 0 && !this.getNotificationData().isExpanded()) {
                this.setSender(null);
                this.setContent(null);
                this.setResolved(true);
            }
            if (this.getStatus() < 0) {
                this.useFallback();
            }
            return;
        }
        final List<String> lines = this.getExpandedViewTexts();
        // With fewer than five expanded lines there is nothing to match, so the fields stay as
        // read.
        if (lines.size() < 5) {
            if ("skype".equals(this.getTitle().toLowerCase().trim())) {
                this.useFallback();
            }
            return;
        }
        String sender = this.getTitle();
        String text = this.getText();
        final String[] separators = { ": ", "\uff1a " };
        int separatorIndex = 0;
        while (true) {
            if (separatorIndex >= separators.length) {
                break;
            }
            final int index = text.indexOf(separators[separatorIndex]);
            // The index check needs at least two characters after the separator start, so a
            // trailing separator is not split.
            if (index != -1 && index < text.length() - 2) {
                // The part before the separator is taken as the sender prefix of one of the
                // expanded lines. For example, with "Ann: hi", the line "Ann hi" gives sender
                // "Ann" and text "hi".
                final String message = text.substring(0, index);
                for (int i = 1; i < lines.size(); ++i) {
                    final String line = lines.get(i);
                    if (line.startsWith(message) && line.length() - message.length() >= 1) {
                        text = line.substring(message.length() + 1);
                        sender = message;
                        break;
                    }
                }
                // Stops after the first separator found, whether or not a line matched; without a
                // match, title and text stay unchanged.
                break;
            }
            ++separatorIndex;
        }
        this.setSender(sender);
        this.setContent(text);
        Integer.getInteger(this.getViewTexts().get(1));
        if ("skype".equals(this.getTitle().toLowerCase().trim())) {
            this.useFallback();
        }
    }
}
