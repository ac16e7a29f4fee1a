/*
 * Parser with id 1045 and second argument 2. It uses getText3 and the counts of title and body
 * lines to decide one of three outcomes. The notification either keeps its fields, has its sender
 * and text set to null, or has its sender rebuilt from an expanded body line. The rebuild happens
 * only when a fixed body line is a single "@" word. In that case getText3 is looked up inside
 * another fixed line, and the text before it becomes the sender.
 */
package com.torronia.screenlocker.ui.message.parsers;

import com.torronia.screenlocker.ui.message.notification.util.StringUtils;

import java.util.List;

public final class MentionMessage extends BaseNotificationParser {

    public MentionMessage() {
        super(1045, 2);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> output) {
        // An empty getText3 ends parsing with sender and text set to null and the show flag true.
        if (StringUtils.isEmpty(getText3())) {
            setSender(null);
            setText(null);
            setShowFlag(true);
        } else {
            List<String> title = getTitleLines();
            List<String> titleIndex = getBodyLines();
            // When isBelowApi16 is set, a sender equal to getText3 is cleared the same way.
            // Otherwise an empty body-line list is cleared.
            if (isBelowApi16) {
                if (getSender().equals(getText3())) {
                    setSender(null);
                    setText(null);
                    setShowFlag(true);
                    return;
                }
            } else if (titleIndex.size() == 0) {
                setSender(null);
                setText(null);
                setShowFlag(true);
                return;
            }
            int posSubtitle;
            int indexFixFinished;
            int indexFix;
            // With isApi21OrLater, the line checked for "@" is body index 1 and the message line
            // is index 4; otherwise they are 2 and 3. posSubtitle becomes 1, which keeps the
            // fields as they are, in one of two cases. On the first layout, the body has exactly
            // one more line than the title. On the other, the body has no more lines than the
            // title.
            if (isApi21OrLater) {
                indexFix = 1;
                indexFixFinished = 4;
                posSubtitle = titleIndex.size() - title.size() == indexFix ? 1 : 0;
            } else {
                indexFix = 2;
                indexFixFinished = 3;
                posSubtitle = titleIndex.size() <= title.size() ? 1 : 0;
            }
            if (posSubtitle == 0) {
                // Too few body lines to reach the message line clears sender and text and sets the
                // show flag false. For example, four lines are too few when index 4 is needed.
                if (titleIndex.size() <= indexFixFinished) {
                    setSender(null);
                    setText(null);
                    setShowFlag(false);
                } else {
                    final String subtitle = titleIndex.get(indexFix);
                    if (subtitle.startsWith("@") && !subtitle.contains(" ")) {
                        final String message = titleIndex.get(indexFixFinished);
                        final String text3 = getText3();
                        // posSubtitle is reused from here on as the position of getText3 inside
                        // the message line.
                        posSubtitle = message.indexOf(text3);
                        if (posSubtitle == -1 || posSubtitle == 0) {
                            setShowFlag(false);
                        } else {
                            // One character before getText3 is dropped. For example, message
                            // "Alice hello" with getText3 "hello" gives position 6 and sender
                            // "Alice".
                            setSender(message.substring(0, posSubtitle - 1));
                            setText(text3);
                            setShowFlag(true);
                        }
                    } else {
                        setShowFlag(true);
                    }
                }
            } else {
                setShowFlag(true);
            }
        }
    }

}
