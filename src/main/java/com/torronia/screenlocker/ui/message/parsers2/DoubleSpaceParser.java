/*
 * Takes sender and text from the body lines of a multi-line notification, using a double space as
 * the separator. When the notification is shown, it sets the contact photo found for the sender.
 * For one specific package, stricter line-count thresholds apply.
 */
package com.torronia.screenlocker.ui.message.parsers2;

import android.graphics.Bitmap;

import com.torronia.screenlocker.ui.message.parsers.MultiLineMessage;
import com.torronia.screenlocker.ui.message.parsers.ParsedMessage;

import java.util.List;

public final class DoubleSpaceParser extends MultiLineMessage {

    public DoubleSpaceParser() {
        super(2);
        setCategory(2);
    }

    @Override
    protected final void setTitleLines(List<ParsedMessage> same) {
        List<String> parts = getBodyLines();
        List<String> lines = getTitleLines();
        boolean show;
        // For that package, at least four title lines and strictly more body lines are needed, and
        // the single-conversation case is exactly one extra body line. Elsewhere, two title lines
        // suffice and equal counts mean a single conversation.
        final boolean isHTC = this.getTitle().equals("com.htc.sense.mms");
        show = isHTC ? parts.size() > lines.size() && lines.size() >= 4 :
                       parts.size() >= lines.size() && lines.size() >= 2;
        boolean numParts = isHTC ? lines.size() == parts.size() - 1 :
                                   lines.size() == parts.size();
        if (show) {
            if (!numParts) {
                // The line right after the title lines carries "sender  text". For example, "Ann
                // hi" splits at 3. A leading or missing double space hides the notification.
                final String test = parts.get(lines.size());
                final int split = test.indexOf("  ");
                if (split != -1 && split != 0) {
                    setSender(test.substring(0, split));
                    setText(test.substring(split + 2));
                } else {
                    show = false;
                }
            } else {
                final String text = parts.get(parts.size() - 1);
                // The text is replaced only when the last body part differs from it, and then only
                // by that part's last line.
                if (!getText().equals(text)) {
                    final String[] split = text.split("\n");
                    setText(split[split.length - 1]);
                }
            }
        }
        setShowFlag(show);
        if (show) {
            StringBuilder sb = new StringBuilder();
            Bitmap icon = ContactLookupParser.lookupContactPhoto(getSender(), sb);
            if (icon != null) {
                setIcon(icon);
            }
        }
    }
}
