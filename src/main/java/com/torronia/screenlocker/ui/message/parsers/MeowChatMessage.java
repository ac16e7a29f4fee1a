/*
 * Derives sender and text using getText3 as the guard, and an empty getText3 clears both. With no
 * body lines, a text containing "@" either finishes as it is or is replaced by getText3 under a
 * fixed label. With body lines, the first line past the title lines is split at two spaces.
 */
package com.torronia.screenlocker.ui.message.parsers;

import com.torronia.screenlocker.ui.message.notification.util.StringUtils;

public final class MeowChatMessage extends DeferredParser {

    public MeowChatMessage() {
        super(1051);

        setCategory(2);
    }

    @Override
    protected final void parseMessages(java.util.List<ParsedMessage> processed) {
        if (StringUtils.isEmpty(getText3())) {
            setSender((String) null);
            setText((String) null);
            setShowFlag(true);
        } else {
            java.util.List<String> lines = getBodyLines();

            if (lines.size() == 0) {
                if (getText().contains("@")) {
                    if (getText3().equals(getText())) {
                        markFinished();
                        setShowFlag(true);
                    } else {
                        setSender("MeowChat");
                        setText(getText3());
                        markFinished();
                        setShowFlag(true);
                    }
                } else {
                    setShowFlag(true);
                }
            } else {
                java.util.List<String> m = getTitleLines();

                // If there are no more body lines than title lines, the message is finished with
                // the flag false. Exactly one extra line leaves the fields untouched.
                if (lines.size() <= m.size()) {
                    markFinished();
                    setShowFlag(false);
                } else {
                    if (lines.size() - m.size() == 1) {
                        setShowFlag(true);
                    } else {
                        String s = lines.get(m.size());
                        int i = s.indexOf("  ");

                        // A separator at index 0 would give an empty sender, so it is treated like
                        // no separator. "ab  hi" gives sender "ab" and text "hi".
                        if (i != -1 && i != 0) {
                            setSender(s.substring(0, i));
                            setText(s.substring(i + 2));
                            setShowFlag(true);
                        } else {
                            markFinished();
                            setShowFlag(false);
                        }
                    }
                }
            }
        }
    }
}
