/*
 * Splits the summary at the first ": " into sender and text, and sets the show flag from that
 * split. Unless the body line list was found empty, it looks the sender up for a photo and a reply
 * number. launchIntent uses that number to open an SMS thread and otherwise falls back to the
 * inherited launch.
 */
package com.torronia.screenlocker.ui.message.parsers2;

import android.graphics.Bitmap;

import com.torronia.screenlocker.ui.message.notification.NotificationParsers;
import com.torronia.screenlocker.ui.message.notification.util.StringUtils;
import com.torronia.screenlocker.ui.message.parsers.BaseNotificationParser;
import com.torronia.screenlocker.ui.message.parsers.ParsedMessage;

import java.util.List;

public final class SenderPrefixParser extends BaseNotificationParser {

    /**
     * Used for opening SMS app
     */
    private String contactNumber = null;

    /**
     * Becomes true when, from API 16 on, the notification has no body lines. It is never set back
     * to false here, and while it is true the contact lookup is skipped.
     */
    private boolean listEmpty = false;

    public SenderPrefixParser() {
        super(2, 2);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> same) {
        // Check if list empty
        if (!this.isBelowApi16) {
            if (this.getBodyLines().size() == 0) {
                this.listEmpty = true;
            }
        }
        String text = getText3();
        boolean show = false;
        if (!StringUtils.isEmpty(text)) {
            int colon = text.indexOf(": ");
            // Unlike the sibling parsers, a missing or leading separator does not mark the parser
            // finished. Sender and text are left as they were and the notification is hidden.
            if (colon != -1 && colon != 0) {
                setSender(text.substring(0, colon));
                setText(text.substring(colon + 2));
                show = true;
            }
        }
        setShowFlag(show);

        // Skipping the lookup leaves contactNumber null, so launchIntent falls back to the
        // inherited launch.
        if (!listEmpty && show) {
            StringBuilder phoneNum = new StringBuilder();
            Bitmap contactPhoto = ContactLookupParser.lookupContactPhoto(getSender(), phoneNum);
            String phoneNumber = phoneNum.toString();
            if (!StringUtils.isEmpty(phoneNumber)) {
                contactNumber = phoneNumber;
            } else {
                String sender = getSender();
                if (sender.startsWith("+")) {
                    sender = sender.substring(1);
                }
                sender = sender.replaceAll("\\s", "");
                if (sender.matches("\\d+")) {
                    contactNumber = getSender();
                }
            }
            if (contactPhoto != null) {
                setIcon(contactPhoto);
            }
        }
    }

    @Override
    protected final void process(List<ParsedMessage> same) {
        // do nothing
    }

    @Override
    protected final void launchIntent() {
        // Falls back to the inherited launch when no number is known, there is no context, or the
        // SMS activity could not start.
        boolean success = false;
        if (contactNumber != null && NotificationParsers.getContext() != null) {
            success = ContactLookupParser.openSmsApp(NotificationParsers.getContext(),
                    getTitle(), contactNumber);
        }
        if (!success) {
            super.launchIntent();
        }
    }
}
