/*
 * Flagged parser with id 1011 and category 2 that first copies getLastNumber into the priority.
 * When isApi21OrLater is set, status decides the outcome. A positive status without an inline
 * reply clears sender and text, and a negative status calls markFinished. Otherwise, with five or
 * more body lines, it recovers the full sender and message from the expanded lines. A sender of
 * just "skype" then calls markFinished.
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SkypeMessage extends FlaggedParser {

    /**
     * Unmodifiable, so it can be shared but not changed after static initialisation.
     */
    public static final Set<String> SKYPE_PACKAGES;
    static {
        Set<String> packages = new HashSet<>();
        packages.add("com.skype.raider");
        packages.add("com.skype.polaris");
        packages.add("com.skype.rover");
        SKYPE_PACKAGES = Collections.unmodifiableSet(packages);
    }

    public SkypeMessage() {
        super(1011);
        setCategory(2);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> output) {
        setPriority(getLastNumber());
        if (isApi21OrLater) {
            // Both status checks run in turn, but a positive status cannot also be negative, so at
            // most one applies.
            if (getStatus() > 0 && !getInfo().hasInlineReply()) {
                setSender(null);
                setText(null);
                setShowFlag(true);
            }
            if (getStatus() < 0) {
                markFinished();
            }
        } else {
            List<String> title = getBodyLines();
            if (title.size() >= 5) {
                final String sender = getSender();
                String body = getText();
                final String[] delimiters = {": ", "\uff1a "};
                String message = sender;
                // Only the first delimiter found in the text is tried; its head is
                // looked up among the expanded lines to split off the full message
                for (final String delimiter : delimiters) {
                    final int index = body.indexOf(delimiter);
                    // A delimiter with nothing after it is skipped and the next delimiter is
                    // tried. For example, "Bob: " has length 5 and index 3, which equals 5 - 2.
                    if (index == -1 || index >= body.length() - 2) {
                        continue;
                    }
                    final String fragment = body.substring(0, index);
                    for (int i = 1; i < title.size(); i++) {
                        final String line = title.get(i);
                        // A matching line must start with the fragment and be longer than it. The
                        // body skips exactly one character after the fragment, so fragment "Bob"
                        // on line "Bob hi there" gives body "hi there".
                        if (line.startsWith(fragment) && line.length() - fragment.length() >= 1) {
                            message = fragment;
                            body = line.substring(fragment.length() + 1);
                            break;
                        }
                    }
                    break;
                }

                // If no line matched, the sender stays as it was and the body keeps the full text,
                // delimiter included.
                setSender(message);
                setText(body);
                Integer.getInteger(getTitleLines().get(1));

                // Checked after the rewrite, so a recovered sender of "Skype" in any case also
                // calls markFinished.
                if ("skype".equals(getSender().toLowerCase().trim())) {
                    markFinished();
                }
            } else {
                if ("skype".equals(getSender().toLowerCase().trim())) {
                    markFinished();
                }
            }
        }
    }
}
