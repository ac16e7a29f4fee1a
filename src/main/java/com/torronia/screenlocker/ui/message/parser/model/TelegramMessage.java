/*
 * Parses messenger notifications into one or more messages added to the output list. parseBody
 * picks one of three paths. With the app installed on API 18 or later, it splits expanded
 * conversation text into chunks, or reads inbox lines when the title is the app name. Otherwise it
 * compares collapsed and expanded text counts to drop, keep or split the notification.
 * addInboxMessages turns each inbox line into a copy with sender and content separated.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.os.Build;

import com.torronia.screenlocker.ui.message.parser.NotificationMessageLibInterface;
import com.torronia.screenlocker.ui.message.parser.NotificationViewIdHelper;

import java.util.List;

public final class TelegramMessage extends CustomNotificationMsgAndroid40 {
    /**
     * Read from the config at construction, so every copy made while parsing checks the
     * installation again.
     */
    private final boolean telegramInstalled;

    public TelegramMessage() {
        super(1020);
        this.setLevel(2);
        this.telegramInstalled = NotificationMessageLibInterface.getConfig().isAppInstalled("org.telegram.messenger");
    }

    @Override
    protected final void parseBody(final List<KMessage> list) {

        if (this.telegramInstalled && Build.VERSION.SDK_INT >= 18 && !this.getTitle().toLowerCase().equals("telegram")) {
            if (this.getNotificationData().isExpanded()) {
                // Blank lines separate messages. This message's content is set to each chunk
                // before copying, so each copy carries one chunk and this message ends with the
                // last one.
                final String[] lines = this.getText().split("\n\n");
                for (int length = lines.length, i = 0; i < length; ++i) {
                    this.setContent(lines[i]);
                    final TelegramMessage telegramMessage = new TelegramMessage();
                    telegramMessage.copyFrom(this);
                    list.add(telegramMessage);
                }
                return;
            }
            // A collapsed conversation notification is dropped.
            this.setResolved(true);
            this.setSender((String)null);
            this.setContent((String)null);
            return;
        }
        else if (this.telegramInstalled && Build.VERSION.SDK_INT >= 18 && this.getTitle().toLowerCase().equals("telegram")) {
            if (this.getNotificationData().isExpanded()) {
                return;
            }
            this.addInboxMessages(NotificationViewIdHelper.getInboxTexts(this.getNotificationData().getBigContentView()), list, 1);
        }
        else {
            final List<String> viewTexts = this.getViewTexts();
            final List<String> expandedTexts = this.getExpandedViewTexts();
            // Fewer expanded than collapsed texts drops the message, an equal count keeps it as
            // read, and more reads every inbox line.
            if (expandedTexts.size() < viewTexts.size()) {
                this.setSender((String)null);
                this.setContent((String)null);
                this.setResolved(true);
            }
            else {
                if (expandedTexts.size() == viewTexts.size()) {
                    this.setResolved(true);
                    return;
                }
                this.addInboxMessages(NotificationViewIdHelper.getInboxTexts(this.getNotificationData().getBigContentView()), list, 0);
            }
        }
    }

    private void addInboxMessages(final List<String> lines, final List<KMessage> messages, final int firstIndex) {
        // Walks from the last line down to firstIndex, so the copies are added in reverse line
        // order.
        for (int i = lines.size() - 1; i >= firstIndex; --i) {
            final TelegramMessage telegramMessage = new TelegramMessage();
            telegramMessage.copyFrom(this);
            final String value = lines.get(i);
            final int index = value.indexOf(": ");
            if (index != -1) {
                final String content = value.substring(index + 2);
                final String sender = value.substring(0, index);
                final int groupIndex = value.indexOf(" @ ");
                // A " @ " inside the sender part splits a group line. For "Ann @ Team: hi", the
                // sender "Ann @ Team" has length 10 and groupIndex is 3, below 7, so the sender
                // becomes "Team" and the content "Ann: hi".
                if (groupIndex == -1 || groupIndex >= sender.length() - 3) {
                    telegramMessage.setSender(sender);
                    telegramMessage.setContent(content);
                    telegramMessage.setResolved(true);
                }
                else {
                    telegramMessage.setSender(sender.substring(groupIndex + 3));
                    telegramMessage.setContent(sender.substring(0, groupIndex) + ": " + content);
                    telegramMessage.setResolved(true);
                }
            }
            else {
                // A line without ": " keeps the whole line as content.
                telegramMessage.setContent(value);
                this.useFallback();
                telegramMessage.setResolved(true);
            }
            messages.add(telegramMessage);
        }
    }

    @Override
    protected final boolean isDuplicateOf(final AbstractMessage abstractMessage) {
        return this.compareWith(abstractMessage, true, true);
    }

    @Override
    public final int hashCode() {
        return this.computeHash(true);
    }
}
