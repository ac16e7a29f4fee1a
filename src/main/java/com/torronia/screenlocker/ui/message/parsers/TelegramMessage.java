/*
 * Deferred parser with id 1020 that can expand one notification into several TelegramMessage
 * copies appended to output. The path depends on three things. These are whether the default
 * filter allows "org.telegram.messenger", whether the API level is 18 or higher, and whether the
 * sender is "telegram" in any case. Per-chat notifications with inline reply are split at blank
 * lines. Summary notifications without inline reply become one copy per inbox line. Otherwise the
 * title and body line counts decide. Copies take all fields from this parser through copyFrom
 * before their own sender and text are set.
 */
package com.torronia.screenlocker.ui.message.parsers;

import android.os.Build;

import com.torronia.screenlocker.ui.message.notification.NotificationParsers;
import com.torronia.screenlocker.ui.message.notification.NotificationViewIds;

import java.util.List;

public final class TelegramMessage extends DeferredParser {

    /**
     * Computed in the constructor, so each copy made below queries the filter again.
     */
    private final boolean hasTelegramClient;

    public TelegramMessage() {
        super(1020);
        setCategory(2);
        hasTelegramClient = NotificationParsers.getDefaultFilter().isPackageAllowed("org.telegram.messenger");
    }

    @Override
    protected final void parseMessages(List<ParsedMessage> output) {
        if (hasTelegramClient && Build.VERSION.SDK_INT >= 18
                && !getSender().toLowerCase().equals("telegram")) {
            if (!getInfo().hasInlineReply()) {
                setShowFlag(true);
                setSender(null);
                setText(null);
            } else {
                // Each blank-line block is written into this parser and then copied, so every copy
                // gets one block and this parser keeps the last. For example, "hi\n\nbye" yields
                // copies "hi" then "bye".
                for (final String message : getText().split("\n\n")) {
                    setText(message);
                    final TelegramMessage nextMessage = new TelegramMessage();
                    nextMessage.copyFrom(this);
                    output.add(nextMessage);
                }
            }
        } else if (hasTelegramClient && Build.VERSION.SDK_INT >= 18
                && getSender().toLowerCase().equals("telegram")) {
            if (!getInfo().hasInlineReply()) {
                addTelegramChats(NotificationViewIds.getInboxLines(getInfo().getInboxViewMap()),
                        output, 1);
            }
        } else {
            List<String> title = getTitleLines();
            List<String> body = getBodyLines();
            // Fewer body lines than title lines clears the message. An equal count keeps it as is.
            // More body lines expand every inbox line from index 0.
            if (body.size() < title.size()) {
                setSender(null);
                setText(null);
                setShowFlag(true);
            } else if (body.size() == title.size()) {
                setShowFlag(true);
            } else {
                addTelegramChats(NotificationViewIds.getInboxLines(getInfo().getInboxViewMap()),
                        output, 0);
            }
        }
    }

    private void addTelegramChats(List<String> body, List<ParsedMessage> output, int index) {
        // Walks from the last line down to index, so lines [a, b, c] with index 1 add copies for c
        // then b.
        for (int i = body.size() - 1; i >= index; i--) {
            final TelegramMessage nextMessage = new TelegramMessage();
            nextMessage.copyFrom(this);
            final String chat = body.get(i);
            final int posRaw = chat.indexOf(": ");
            if (posRaw != -1) {
                final String message = chat.substring(posRaw + 2);
                final String sender = chat.substring(0, posRaw);
                // Group chats are shown as "author @ group: message"
                final int posGroup = chat.indexOf(" @ ");
                // The " @ " must fall inside the sender part with more than three characters after
                // it. For example, "Ann @ Team: hi" gives sender "Ann @ Team", posGroup 3 < 7,
                // sender "Team" and text "Ann: hi".
                if (posGroup != -1 && posGroup < sender.length() - 3) {
                    nextMessage.setSender(sender.substring(posGroup + 3));
                    nextMessage.setText(sender.substring(0, posGroup) + ": " + message);
                    nextMessage.setShowFlag(true);
                } else {
                    nextMessage.setSender(sender);
                    nextMessage.setText(message);
                    nextMessage.setShowFlag(true);
                }
            } else {
                // A line without ": " becomes the copy's text unchanged, while markFinished is
                // called on this parser rather than the copy.
                nextMessage.setText(chat);
                markFinished();
                nextMessage.setShowFlag(true);
            }
            output.add(nextMessage);
        }
    }

    @Override
    protected final boolean isEqualTo(MessageItem message) {
        return isSameMessage(message, true, true);
    }

    @Override
    public final int hashCode() {
        return computeHash(true);
    }
}
