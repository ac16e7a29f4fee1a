/*
 * Parser with id 1046 and second argument 2 that reads the message from getText3. An empty message
 * or "viber" clears sender and text. A "name: text" form is split into sender and text. Anything
 * else is expanded into one ViberMessage copy per body line, starting at index 4 when
 * isApi21OrLater is set and at 3 otherwise. Copies are inserted at the front of output and carry
 * the two flags below.
 */
package com.torronia.screenlocker.ui.message.parsers;

import com.torronia.screenlocker.ui.message.notification.util.StringUtils;

import java.util.List;

public final class ViberMessage extends BaseNotificationParser {

    /**
     * Set true on this parser before copies are made and passed to each copy.
     */
    private boolean hasMultiline = false;
    /**
     * True only on the copy built from the final body line.
     */
    private boolean lastLine = false;

    public ViberMessage() {
        super(1046, 2);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> output) {
        final String message = getText3();
        if (StringUtils.isEmpty(message) || message.equalsIgnoreCase("viber")) {
            setSender(null);
            setText(null);
            setShowFlag(true);
        } else {
            final String delimiter = ": ";
            final int index = message.indexOf(delimiter);
            if (index != -1) {
                // A delimiter at position 0 leaves no name, so the fields are set to null and the
                // show flag is set false.
                if (index == 0) {
                    setSender(null);
                    setText(null);
                    setShowFlag(false);
                } else {
                    setSender(message.substring(0, index));
                    setText(message.substring(index + delimiter.length()));
                    setShowFlag(true);
                }
            } else {
                hasMultiline = true;
                List<String> title = getBodyLines();
                int last;
                if (isApi21OrLater) {
                    last = 4;
                } else {
                    last = 3;
                }

                int i = last;
                if (title.size() > i) {
                    while (i < title.size()) {
                        final ViberMessage nextMessage = new ViberMessage();
                        nextMessage.copyFrom(this);
                        nextMessage.hasMultiline = hasMultiline;
                        // This parser's lastLine is false here, so only the copy for the final
                        // index gets true.
                        nextMessage.lastLine = lastLine;
                        nextMessage.setText(title.get(i));
                        if (i == title.size() - 1) {
                            nextMessage.lastLine = true;
                        }
                        output.add(0, nextMessage);
                        i++;
                    }
                }
            }
        }
    }
}
