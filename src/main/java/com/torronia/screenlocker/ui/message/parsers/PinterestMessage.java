/*
 * Flagged parser with id 1048 and category 2. When the sender is "pinterest" in any case, it
 * splits the text at the first ": " into the real sender and the message.
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.List;

public final class PinterestMessage extends FlaggedParser {

    public PinterestMessage() {
        super(1048);
        setCategory(2);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> output) {
        final String sender = getSender();
        if (sender.equalsIgnoreCase("pinterest")) {
            final String text = getText();
            final String delimiter = ": ";
            final int index = text.indexOf(delimiter);
            if (index != -1) {
                // A delimiter at position 0 leaves no name. Sender and text are set to null and
                // the show flag is set false.
                if (index == 0) {
                    setSender(null);
                    setText(null);
                    setShowFlag(false);
                } else {
                    // For "Ann: nice pin" the index is 3, giving sender "Ann" and text "nice pin".
                    setSender(text.substring(0, index));
                    setText(text.substring(index + delimiter.length()));
                    setShowFlag(true);
                }
            } else {
                // With no delimiter, or with any other sender, the fields stay unchanged.
                // markFinished is called and the show flag is set true.
                markFinished();
                setShowFlag(true);
            }
        } else {
            markFinished();
            setShowFlag(true);
        }
    }
}
