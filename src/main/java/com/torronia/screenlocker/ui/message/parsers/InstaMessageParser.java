/*
 * Parses a chat notification whose sender reads "instamessage" in any case and whose text starts
 * with '@', splitting the rest into sender and text by one of three formats. Any other sender gets
 * sender and text cleared but stays shown. Texts without the '@' prefix are marked finished and
 * shown unchanged.
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.List;

public final class InstaMessageParser extends FlaggedParser {

    public InstaMessageParser() {
        super(1042);
        this.setCategory(2);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> output) {
        if (!this.getSender().toLowerCase().equals("instamessage")) {
            this.setSender(null);
            this.setText(null);
            this.setShowFlag(true);
            return;
        }

        String message = this.getText();
        // A lone "@" has length 1 and takes the unchanged, finished path.
        if (message.length() > 1 && message.startsWith("@")) {
            // valid message
            message = message.substring(1);

            int bracketPos = message.indexOf("[");
            int bracketEndPos = message.indexOf("]");
            int colonPos = message.indexOf(": ");

            // Format choice: a bracket pair with no colon, or with the colon at or after the '[',
            // gives type 1; otherwise a colon gives type 2, and neither gives type 3. E.g.
            // "Ann[2]: hi" is type 1 and "Ann: hi [x]" is type 2.
            boolean hasBracket = bracketPos != -1 && bracketEndPos > bracketPos;
            boolean hasColon = colonPos != -1;
            int type = 2; // simple colon format
            if (hasBracket) {
                if (!hasColon || colonPos >= bracketPos) type = 1; // bracket format
            } else {
                if (!hasColon) type = 3; // simple space format
            }

            boolean shouldShow = true;
            switch (type) {
                case 1:
                    // A marker at position 0 leaves no sender, so the text is cleared and the
                    // entry hidden while the sender keeps its earlier value.
                    if (bracketPos == 0) {
                        this.setText(null);
                        shouldShow = false;
                    } else {
                        this.setSender(message.substring(0, bracketPos));
                        // The bracket stays in the text: "Ann[2] hi" gives sender "Ann" and text
                        // "[2] hi".
                        this.setText(message.substring(bracketPos));

                        shouldShow = true;
                    }
                    break;
                case 2:
                    if (colonPos == 0) {
                        this.setText(null);
                        shouldShow = false;
                    } else {
                        this.setSender(message.substring(0, colonPos));
                        // The colon and the space after it are dropped: "Ann: hi" gives sender
                        // "Ann" and text "hi".
                        this.setText(message.substring(colonPos + ": ".length()));

                        shouldShow = true;
                    }
                    break;
                case 3:
                    // Splits at the first space; with no space at all, both fields are cleared and
                    // the entry hidden.
                    int spacePos = message.indexOf(" ");
                    if (spacePos != -1) {
                        if (spacePos == 0) {
                            this.setText(null);
                            shouldShow = false;
                        } else {
                            this.setSender(message.substring(0, spacePos));
                            this.setText(message.substring(spacePos + " ".length()));

                            shouldShow = true;
                        }
                    } else {
                        this.setSender(null);
                        this.setText(null);
                        shouldShow = false;
                    }

                    break;
            }

            this.setShowFlag(shouldShow);
        } else {
            this.markFinished();
            this.setShowFlag(true);
        }
    }
}
