/*
 * Splits SMS-style notification text of the form "sender: body" into sender and text, looks up a
 * contact photo and name, and remembers a name for opening the entry later. When the messaging
 * package is allowed on API 18 and later, only notifications with an inline reply are parsed; the
 * rest show with sender and text cleared. Otherwise the same parsing runs unconditionally.
 * launchIntent uses the remembered name to open the SMS app and falls back to the inherited launch
 * when no name is stored, no context exists or the open fails.
 */
package com.torronia.screenlocker.ui.message.parsers;

import android.graphics.Bitmap;
import android.os.Build;

import com.torronia.screenlocker.ui.message.notification.NotificationParsers;
import com.torronia.screenlocker.ui.message.parsers2.ContactLookupParser;
import com.torronia.screenlocker.ui.message.notification.util.StringUtils;

import java.util.List;

public final class MessagesParser extends BaseNotificationParser {
    /**
     * Set by applyRules from a contact name or a numeric sender and read by launchIntent; it keeps
     * its previous value when a later call sets nothing.
     */
    private String lastSenderName = null;

    /**
     * Evaluated once per instance at construction.
     */
    private final boolean messagingAvailable = NotificationParsers.getDefaultFilter().isPackageAllowed("com.google.android.apps.messaging");
    public MessagesParser() {
        super(3, 2);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> output) {
        if (messagingAvailable && Build.VERSION.SDK_INT >= 18) {
            boolean hasAction = this.getInfo().hasInlineReply();
            if (hasAction) {
                String text = this.getText3();

                // The earlier of ": " and the full-width colon plus space marks the split; both
                // separators are two characters long, so one offset serves both. E.g. "Ann: hi"
                // gives sender "Ann" and text "hi".
                int pos = text.indexOf(": ");
                int pos2 = text.indexOf("：" + " ");
                if (pos != -1) {
                    if (pos2 != -1)
                        pos = Math.min(pos, pos2);
                } else {
                    pos = pos2;
                }

                boolean shouldShow = false;
                // No separator, or one at index 0, leaves sender and text unchanged and hides the
                // entry.
                if (pos == -1 || pos == 0) {
                    // no sender available
                } else {
                    this.setSender(text.substring(0, pos));
                    this.setText(text.substring(pos + ": ".length()));
                    shouldShow = true;
                }

                this.setShowFlag(shouldShow);

                if (shouldShow) {
                    StringBuilder name = new StringBuilder();
                    // After the lookup, a non-empty name is stored as the launch name. Otherwise
                    // the sender is stored only if it is all digits once a leading '+' and any
                    // whitespace are removed; e.g. "+1 555 0100" becomes "15550100" and qualifies.
                    Bitmap bitmap = ContactLookupParser.lookupContactPhoto(this.getSender(), name);
                    String realName = name.toString();
                    boolean showAsIcon = false;
                    if (!StringUtils.isEmpty(realName)) {
                        lastSenderName = realName;
                    } else {
                        String number = this.getSender();
                        if (number.startsWith("+")) number = number.substring(1);

                        number = number.replaceAll("\\s", "");
                        showAsIcon = number.matches("\\d+");
                        if (showAsIcon) {
                            lastSenderName = this.getSender();
                        }
                    }

                    // The icon becomes the looked-up photo, or is cleared when none is returned.
                    if (bitmap != null) this.setIcon(bitmap);
                    else this.setIcon(null);
                }
            } else {
                // supply default statement
                this.setShowFlag(true);
                this.setSender(null);
                this.setText(null);
            }
        } else {
            // Without the package, or below API 18, the same split and lookup run without
            // requiring an inline reply.
            String text = this.getText3();

            int pos = text.indexOf(": ");
            int pos2 = text.indexOf("：" + " ");
            if (pos != -1) {
                if (pos2 != -1)
                    pos = Math.min(pos, pos2);
            } else {
                pos = pos2;
            }

            boolean shouldShow = false;
            // No separator, or one at index 0, leaves sender and text unchanged and hides the
            // entry.
            if (pos == -1 || pos == 0) {
                // no sender available
            } else {
                this.setSender(text.substring(0, pos));
                this.setText(text.substring(pos + ": ".length()));
                shouldShow = true;
            }

            this.setShowFlag(shouldShow);

            if (shouldShow) {
                StringBuilder name = new StringBuilder();
                Bitmap bitmap = ContactLookupParser.lookupContactPhoto(this.getSender(), name);
                String realName = name.toString();
                boolean showAsIcon = false;
                if (!StringUtils.isEmpty(realName)) {
                    lastSenderName = realName;
                } else {
                    String number = this.getSender();
                    if (number.startsWith("+")) number = number.substring(1);

                    number = number.replaceAll("\\s", "");
                    showAsIcon = number.matches("\\d+");
                    if (showAsIcon) {
                        lastSenderName = this.getSender();
                    }
                }

                if (bitmap != null) this.setIcon(bitmap);
                else this.setIcon(null);
            }
        }
    }


    @Override
    protected final void launchIntent() {
        // Opening the SMS app needs both a remembered name and a context; any failure falls
        // through to the inherited launch.
        boolean success = false;
        if (lastSenderName != null) {
            if (NotificationParsers.getContext() != null) {
                success = ContactLookupParser.openSmsApp(NotificationParsers.getContext(), this.getTitle(), lastSenderName);
            }
        }

        if (!success) {
            super.launchIntent();
        }
    }

    @Override
    protected final boolean isEqualTo(MessageItem other) {
        // Uses the inherited comparison with both options enabled; hashCode also passes true to
        // its inherited helper.
        return isSameMessage(other, true, true);
    }

    @Override
    public final int hashCode() {
        return computeHash(true);
    }
}
