/*
 * Parses grouped conversation notifications whose summary contains ": ". parseMessages works from
 * the title and body line lists, while process splits a " : " separated summary. Both remove a
 * leading country code from the shown sender. Both look up a contact photo, first by the original
 * sender and then by the stripped one, and set contactName, which launchIntent uses to open an SMS
 * thread. A summary without ": " marks the parser finished but still leaves the notification
 * shown.
 */
package com.torronia.screenlocker.ui.message.parsers2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torronia.screenlocker.ui.message.notification.NotificationParsers;
import com.torronia.screenlocker.ui.message.notification.util.StringUtils;
import com.torronia.screenlocker.ui.message.parsers.DeferredParser;
import com.torronia.screenlocker.ui.message.parsers.ParsedMessage;

import java.util.List;

public final class ColonGroupParser extends DeferredParser {

    /**
     * Used for opening SMS app
     */
    private String contactName = null;

    public ColonGroupParser() {
        super(2);
    }

    @Override
    protected final void parseMessages(List<ParsedMessage> priorNotifications) {
        String text = getText3();
        boolean show = true;
        // Without ": " the summary is not in conversation form. The parser is marked finished, yet
        // show stays true.
        if (!text.contains(": ")) {
            markFinished();
            setShowFlag(show);
            return;
        }
        List<String> lines = getTitleLines();
        List<String> parts = getBodyLines();
        // At least two title lines are needed, and no fewer body lines than title lines.
        show = parts.size() >= lines.size() && lines.size() >= 2;
        if (show) {
            if (lines.size() == parts.size()) {
                // With equal counts, the sender is cut at a triple space only when the last body
                // part has more than two lines, and that part's last line becomes the text. If
                // there is no triple space, sender and text stay as they are and show stays true.
                final int colonSpace = getSender().indexOf("   ");
                if (colonSpace != -1) {
                    final String message = parts.get(parts.size() - 1).trim();
                    final String[] split = message.split("\n");
                    if (split.length > 2) {
                        setSender(getSender().substring(0, colonSpace));
                        setText(split[split.length - 1].trim());
                    } else {
                        show = false;
                    }
                }
            } else {
                // With more body lines than title lines, the text is read as a ", " separated
                // sender list. The second body line is matched against each sender, and the last
                // sender that matches wins because the loop does not stop. For example, senders
                // "Ann, Bob" with line "Bob  see you" give sender "Bob" and text "see you".
                show = false;
                final String[] senders = getText().split(", ");
                if (senders.length >= 2) {
                    final String secondLine = parts.get(1);
                    for (String sender : senders) {
                        if (secondLine.startsWith(sender)) {
                            setSender(sender);
                            setText(secondLine.substring(sender.length()).trim());
                            show = true;
                        }
                    }
                }
            }
        }
        setShowFlag(show);
        if (show) {
            // The sender may start with a country code prefix, which is stripped
            // from the shown sender and used for a second lookup.
            final String originSender = getSender();
            final String newSender = stripCountryPrefix(originSender);
            setSender(newSender);

            StringBuilder sb = new StringBuilder();
            Bitmap icon = ContactLookupParser.lookupContactPhoto(originSender, sb);

            // The second lookup runs only when the first found no photo and stripping actually
            // changed the sender.
            if (icon == null && !TextUtils.equals(originSender, newSender)) {
                // Only if we need to do so, query again with the stripped sender
                icon = ContactLookupParser.lookupContactPhoto(newSender, sb);
            }

            String phoneNumber = sb.toString();
            if (!StringUtils.isEmpty(phoneNumber)) {
                contactName = phoneNumber;
            } else {
                String sender = getSender();
                if (sender.startsWith("+")) {
                    sender = sender.substring(1);
                }
                sender = sender.replaceAll("\\s", "");
                if (sender.matches("\\d+")) {
                    contactName = getSender();
                }
            }
            if (icon != null) {
                setIcon(icon);
            }
        }
    }

    @Override
    protected final void process(List<ParsedMessage> priorNotifications) {
        // An empty summary clears sender and text but still shows the notification.
        boolean show = true;
        String text = getText3();
        if (StringUtils.isEmpty(text)) {
            setSender((String) null);
            setText((String) null);
            setShowFlag(show);
            return;
        }
        if (!text.contains(": ")) {
            markFinished();
            setShowFlag(show);
            return;
        }
        show = false;
        // The guard above only needs ": ", but the split here needs " : " with a space on each
        // side. For example, "Ann : hi" gives colon 3, sender "Ann" and text "hi". "Ann: hi" has
        // no " : ", so show becomes false.
        int colon = text.indexOf(" : ");
        if (colon != -1 && colon != 0) {
            setSender(text.substring(0, colon));
            setText(text.substring(colon + " : ".length()));
            show = true;
        }
        setShowFlag(show);
        if (show) {
            final String originSender = getSender();
            final String newSender = stripCountryPrefix(originSender);
            setSender(newSender);

            StringBuilder sb = new StringBuilder();
            Bitmap icon = ContactLookupParser.lookupContactPhoto(originSender, sb);

            if (icon == null && !TextUtils.equals(originSender, newSender)) {
                // Only if we need to do so, query again with the stripped sender
                sb = new StringBuilder();
                icon = ContactLookupParser.lookupContactPhoto(newSender, sb);
            }

            String phoneNumber = sb.toString();
            if (!StringUtils.isEmpty(phoneNumber)) {
                contactName = phoneNumber;
            } else {
                String sender = getSender();
                if (sender.startsWith("+")) {
                    sender = sender.substring(1);
                }
                sender = sender.replaceAll("\\s", "");
                if (sender.matches("\\d+")) {
                    contactName = getSender();
                }
            }
            if (icon != null) {
                setIcon(icon);
            }
        }
    }

    /**
     * Acts only on values that start with "+" and have a space that is not the last character; it
     * drops everything up to and including the first space. For example, "+1 555 0100" becomes
     * "555 0100", while "+15550100" and null come back unchanged.
     */
    private String stripCountryPrefix(String number) {
        if (number != null && number.startsWith("+")) {
            int space = number.indexOf(" ");
            if (space != -1 && space != number.length() - 1) {
                number = number.substring(space + 1);
            }
        }
        return number;
    }

    @Override
    protected final void launchIntent() {
        // Falls back to the inherited launch when no number is known, there is no context, or the
        // SMS activity could not start.
        boolean success = false;
        if (contactName != null && NotificationParsers.getContext() != null) {
            success = ContactLookupParser.openSmsApp(NotificationParsers.getContext(),
                    getTitle(), contactName);
        }
        if (!success) {
            super.launchIntent();
        }
    }
}
