/*
 * Parses messenger notifications into one message per new expanded line, using either the whole
 * line or a sender split. parseBody takes buildMessages when the app is installed and
 * buildMessagesSimple otherwise. Both diff the expanded lines against the previous batch held in
 * static fields and emit copies for new lines. They then cache the content intent's data Uri under
 * a conversation key and set this message's own resolved state. openNotification later looks that
 * Uri up by title to open the conversation directly, or falls back to the base behaviour.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torronia.screenlocker.ui.message.parser.NotificationMessageLibInterface;
import com.torronia.screenlocker.ui.message.parser.ParsedPendingIntent;
import com.torronia.screenlocker.ui.message.parser.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WhatsAppMessage extends CustomNotificationMsgAndroid40 {
    /**
     * Maps a conversation key (the title, or its part after " @ ") to the latest data Uri seen in
     * a content intent; no code here removes entries.
     */
    private static final Map<String, Uri> uriCache;
    /**
     * The previous batch of expanded lines; its lines from the first message index onward are
     * subtracted from the next batch. It is null until the first batch.
     */
    private static List<String> lastMessages;
    /**
     * True when the previous batch had a title other than the app name; it starts true.
     */
    private static boolean lastUsedPlainNames;
    private final boolean whatsAppInstalled;
    /**
     * Set once this instance's notification is seen expanded; it routes the empty-lines case to a
     * group split and forces the drop branch.
     */
    private boolean sawGroup;
    private boolean pendingPlaceholder;

    static {
        uriCache = new HashMap<String, Uri>();
        WhatsAppMessage.lastMessages = null;
        WhatsAppMessage.lastUsedPlainNames = true;
    }

    public WhatsAppMessage() {
        super(1002);
        this.sawGroup = false;
        this.pendingPlaceholder = false;
        this.setLevel(2);
        // Checked on each construction, including every copy created while parsing.
        this.whatsAppInstalled = NotificationMessageLibInterface.getConfig().isAppInstalled("com.whatsapp");
    }

    @Override
    protected final void parseBody(final List<KMessage> list) {
        if (this.whatsAppInstalled) {
            this.buildMessages(list);
        }
        else {
            this.buildMessagesSimple(list);
        }
    }

    private void buildMessages(final List<KMessage> list) {
        final List<String> lines = this.getExpandedViewTexts();
        if (this.getNotificationData().isExpanded()) {
            this.sawGroup = true;
        }
        if (this.sawGroup && lines.isEmpty()) {
            final String title = this.getTitle();
            final int index = title.indexOf(" @ ");
            // "Ann @ Team" with text "hi" gives sender "Team" and content "Ann: hi"; the index
            // check needs at least one character after " @ ".
            if (index != -1 && index < title.length() - 3) {
                this.setSender(title.substring(index + 3));
                this.setContent(title.substring(0, index) + ": " + this.getText());
            }
            this.setResolved(true);
            // Adds this message itself and returns before the Uri caching below.
            list.add(this);
            return;
        }
        int firstLine;
        // Message lines start at index 4 in the extended layout and 3 otherwise; fewer lines than
        // that take the drop or placeholder branches.
        if (isExtendedLayout) {
            firstLine = 4;
        }
        else {
            firstLine = 3;
        }
        boolean resolved;
        boolean keepText = true;
        if (lines.size() >= firstLine) {

            final List<String> newLines = new ArrayList<String>();
            final boolean conversationTitle = !this.getTitle().toLowerCase().equals("whatsapp");
            // The diff is skipped when there is no previous batch, or when the title is the app
            // name and the previous batch had a conversation title.
            if (WhatsAppMessage.lastMessages != null && (conversationTitle || !WhatsAppMessage.lastUsedPlainNames)) {
                newLines.addAll(lines.subList(firstLine, lines.size()));
                for (int i = firstLine; i < WhatsAppMessage.lastMessages.size(); ++i) {
                    // List.remove drops one matching occurrence per old line. With first index 3,
                    // old lines h0,h1,h2,a,b and new lines h0,h1,h2,a,b,c leave only c.
                    newLines.remove(WhatsAppMessage.lastMessages.get(i));
                }
            }
            if (newLines.size() == 0) {
                // When nothing is new, or the diff was skipped, only the last line is emitted.
                newLines.add(lines.get(lines.size() - 1));
            }
            // Overwritten for each line, so this message's resolved state follows the last line
            // only.
            resolved = false;
            for (final String s : newLines) {
                final WhatsAppMessage whatsAppMessage = new WhatsAppMessage();
                whatsAppMessage.copyFrom(this);
                if (!conversationTitle) {
                    final int index = s.indexOf(": ");
                    if (index == -1) {
                        // A line without ": " is still added as a copy, with its fields unchanged.
                        resolved = false;
                    }
                    else {
                        final String content = s.substring(index + 2);
                        final String sender = s.substring(0, index);
                        final int groupIndex = s.indexOf(" @ ");
                        // Uses the same person @ group split as above: the group becomes the
                        // sender and the person prefixes the content.
                        if (groupIndex == -1 || groupIndex >= sender.length() - 3) {
                            whatsAppMessage.setSender(sender);
                            whatsAppMessage.setContent(content);
                        }
                        else {
                            whatsAppMessage.setSender(sender.substring(groupIndex + 3));
                            whatsAppMessage.setContent(sender.substring(0, groupIndex) + ": " + content);
                        }
                        resolved = true;
                    }
                }
                else {
                    // Under a conversation title, the whole line becomes the content.
                    whatsAppMessage.setContent(s);
                    resolved = true;
                }
                list.add(whatsAppMessage);
            }
            // Stores this batch, header lines included, as the reference for the next diff.
            WhatsAppMessage.lastMessages = lines;
            WhatsAppMessage.lastUsedPlainNames = conversationTitle;
        }
        else if ((lines.size() != this.getViewTexts().size() && (isExtendedLayout || lines.size() != 0)) || this.getTitle().toLowerCase().equals("whatsapp") || this.sawGroup) {
            resolved = isExtendedLayout && lines.size() == 0 && StringUtils.isEmpty((CharSequence)this.getTickerText());
            keepText = false;
        }
        else {
            // Otherwise the notification becomes a placeholder, with content "title: text" and the
            // app name as sender.
            this.pendingPlaceholder = true;
            this.useFallback();
            this.setContent(this.getTitle() + ": " + this.getText());
            this.setSender("WhatsApp");
            resolved = true;
        }
        final String title = this.getTitle();
        final int groupIndex = title.indexOf(" @ ");
        String conversationKey;
        // Title "Ann @ Team" gives key "Team"; a title without a group part is its own key.
        if (groupIndex != -1 && groupIndex < title.length() - 3) {
            conversationKey = title.substring(groupIndex + 3);
        }
        else {
            conversationKey = title;
        }
        final ParsedPendingIntent contentIntent = this.getNotificationData().getContentIntent();
        if (contentIntent != null) {
            final Intent intent = contentIntent.getIntent();
            if (intent != null) {
                final Uri data = intent.getData();
                if (data != null) {
                    // Cached for openNotification; a later Uri for the same key replaces this one.
                    WhatsAppMessage.uriCache.put(conversationKey, data);
                }
            }
        }
        // The drop branch clears the fields only here, after the key was taken from the title.
        if (!keepText) {
            this.setSender(null);
            this.setContent(null);
        }
        this.setResolved(resolved);
    }

    /**
     * Follows the same flow as buildMessages but without expansion tracking: no group split for
     * empty lines, no expansion condition in the drop test, and no pendingPlaceholder flag.
     */
    private void buildMessagesSimple(final List<KMessage> list) {
        final List<String> lines = this.getExpandedViewTexts();
        int firstLine;
        if (isExtendedLayout) {
            firstLine = 4;
        }
        else {
            firstLine = 3;
        }
        boolean resolved;
        boolean keepText = true;
        if (lines.size() >= firstLine) {

            final List<String> newLines = new ArrayList<String>();
            final boolean conversationTitle = !this.getTitle().toLowerCase().equals("whatsapp");
            if (WhatsAppMessage.lastMessages != null && (conversationTitle || !WhatsAppMessage.lastUsedPlainNames)) {
                newLines.addAll(lines.subList(firstLine, lines.size()));
                for (int i = firstLine; i < WhatsAppMessage.lastMessages.size(); ++i) {
                    newLines.remove(WhatsAppMessage.lastMessages.get(i));
                }
            }
            if (newLines.size() == 0) {
                newLines.add(lines.get(lines.size() - 1));
            }
            resolved = false;
            for (final String s : newLines) {
                final WhatsAppMessage whatsAppMessage = new WhatsAppMessage();
                whatsAppMessage.copyFrom(this);
                if (!conversationTitle) {
                    final int index = s.indexOf(": ");
                    if (index == -1) {
                        resolved = false;
                    }
                    else {
                        final String content = s.substring(index + 2);
                        final String sender = s.substring(0, index);
                        final int groupIndex = s.indexOf(" @ ");
                        if (groupIndex == -1 || groupIndex >= sender.length() - 3) {
                            whatsAppMessage.setSender(sender);
                            whatsAppMessage.setContent(content);
                        }
                        else {
                            whatsAppMessage.setSender(sender.substring(groupIndex + 3));
                            whatsAppMessage.setContent(sender.substring(0, groupIndex) + ": " + content);
                        }
                        resolved = true;
                    }
                }
                else {
                    whatsAppMessage.setContent(s);
                    resolved = true;
                }
                list.add(whatsAppMessage);
            }
            WhatsAppMessage.lastMessages = lines;
            WhatsAppMessage.lastUsedPlainNames = conversationTitle;
        }
        else if ((lines.size() != this.getViewTexts().size() && (isExtendedLayout || lines.size() != 0)) || this.getTitle().toLowerCase().equals("whatsapp")) {
            resolved = isExtendedLayout && lines.size() == 0 && StringUtils.isEmpty((CharSequence)this.getTickerText());
            keepText = false;
        }
        else {
            this.useFallback();
            this.setContent(this.getTitle() + ": " + this.getText());
            this.setSender("WhatsApp");
            resolved = true;
        }
        final String title = this.getTitle();
        final int groupIndex = title.indexOf(" @ ");
        String conversationKey;
        if (groupIndex != -1 && groupIndex < title.length() - 3) {
            conversationKey = title.substring(groupIndex + 3);
        }
        else {
            conversationKey = title;
        }
        final ParsedPendingIntent contentIntent = this.getNotificationData().getContentIntent();
        if (contentIntent != null) {
            final Intent intent = contentIntent.getIntent();
            if (intent != null) {
                final Uri data = intent.getData();
                if (data != null) {
                    WhatsAppMessage.uriCache.put(conversationKey, data);
                }
            }
        }
        if (!keepText) {
            this.setSender(null);
            this.setContent(null);
        }
        this.setResolved(resolved);
    }

    /**
     * Starts the app's conversation activity directly with the cached Uri. A null input, or any
     * exception from startActivity, returns false so the caller can fall back.
     */
    private boolean openConversation(final Context context, final Uri uri) {
        if (context != null && uri != null) {
            final Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            intent.setData(uri);
            intent.setFlags(268435456);
            try {
                context.startActivity(intent);
                return true;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    protected final void openNotification() {
        boolean openConversation = false;
        // Looks the Uri up by the full title; if there is no cached Uri, no context or no
        // successful start, the base behaviour runs.
        if (WhatsAppMessage.uriCache.containsKey(this.getTitle())) {
            final Uri uri = WhatsAppMessage.uriCache.get(this.getTitle());
            if (NotificationMessageLibInterface.getContext() != null) {
                openConversation = this.openConversation(NotificationMessageLibInterface.getContext(), uri);
            }
        }
        if (!openConversation) {
            super.openNotification();
        }
    }
}
