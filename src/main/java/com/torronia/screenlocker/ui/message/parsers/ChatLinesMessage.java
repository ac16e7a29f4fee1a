/*
 * Parses multi-line chat notifications whose third body line holds a sender and text separated by
 * two spaces. setTitleLines passes false to setShowFlag and clears sender and text when there are
 * fewer than three lines, no separator, or an empty sender. Otherwise it stores the split values.
 * process follows a separate status-driven path.
 */
package com.torronia.screenlocker.ui.message.parsers;

public final class ChatLinesMessage extends MultiLineMessage {

    public ChatLinesMessage() {
        super(1016);
        setCategory(2);
    }

    @Override
    protected final void setTitleLines(java.util.List<ParsedMessage> processed) {
        java.util.List<String> lines = getBodyLines();

        if (lines.size() == 0) {
            setShowFlag(true);
        } else {
            if (lines.size() < 3) {
                setText((String) null);
                setSender((String) null);
                setShowFlag(false);
            } else {
                String line = lines.get(2);
                // Example: "ab  hi there" has the separator at index 2, giving sender "ab" and
                // text "hi there". Both parts are trimmed.
                int i = line.indexOf("  ");

                if (i == -1) {
                    setText((String) null);
                    setSender((String) null);
                    setShowFlag(false);
                } else {
                    String sender = line.substring(0, i).trim();
                    String text = line.substring(i + 2).trim();

                    if (sender.length() == 0) {
                        setText((String) null);
                        setSender((String) null);
                        setShowFlag(false);
                    } else {
                        // expand a truncated sender name from the list of participants
                        if (sender.endsWith("...")) {
                            // getText still holds the current text here, read as a ", "-separated
                            // participant list before setText overwrites it. The first nick that
                            // starts with the prefix wins: "xy..." becomes "xyzzy" in "ab, xyzzy".
                            String[] nicks = getText().split(", ");
                            if (nicks.length > 0) {
                                String prefix = sender.substring(0, sender.length() - 3);
                                for (String nick : nicks) {
                                    if (nick.startsWith(prefix)) {
                                        sender = nick;
                                        break;
                                    }
                                }
                            }
                        }

                        setSender(sender);
                        setText(text);
                        setShowFlag(true);
                    }
                }
            }
        }
    }

    @Override
    protected void process(java.util.List<ParsedMessage> processed) {
        java.util.List<String> lines = getBodyLines();

        // Status 0 clears sender and text but passes true. A non-zero status with body lines
        // clears them and passes false.
        if (getStatus() == 0) {
            setSender((String) null);
            setText((String) null);
            setShowFlag(true);
        } else {
            if (lines.size() != 0) {
                setSender((String) null);
                setText((String) null);
                setShowFlag(false);
            } else {
                setShowFlag(true);
            }
        }
    }
}
