/*
 * Turns a multi-line mail notification into one or more displayable messages, choosing its parsing
 * path once per instance from whether the default filter allows the mail package. When that
 * package is allowed, API 18 and later keep content only if the notification offers a reply input,
 * and older levels read title and body lines. Otherwise the branch depends on API 21. When several
 * body lines follow the title lines, each extra line is emitted as a copied GmailParser added to
 * the output list, walking backward from the last body line. Equality and hashing strip whitespace
 * from the text under the same condition, so they stay consistent.
 */
package com.torronia.screenlocker.ui.message.parsers;

import android.os.Build;
import android.support.v4.app.RemoteInput;

import com.torronia.screenlocker.ui.message.notification.NotificationActionHandler;
import com.torronia.screenlocker.ui.message.notification.NotificationParsers;
import com.torronia.screenlocker.ui.message.notification.NotificationViewIds;
import com.torronia.screenlocker.utils.TextHelper;

import java.util.List;

public final class GmailParser extends MultiLineMessage {
    /**
     * Fixed at construction; it picks the parsing path in setTitleLines and decides whether
     * isEqualTo and hashCode strip whitespace from the text.
     */
    private final boolean gmailAvailable;

    public GmailParser() {
        super(2001);
        this.setCategory(2);
        gmailAvailable = NotificationParsers.getDefaultFilter().isPackageAllowed("com.google.android.gm");
    }

    @Override
    protected final void setTitleLines(List<ParsedMessage> messages) {
        if (gmailAvailable) {
            setBodyLines(messages);
        } else {
            parseLegacy(messages);
        }
    }

    private void setBodyLines(List<ParsedMessage> messages) {
        final List<String> titleLines = this.getTitleLines();
        final List<String> bodyLines = this.getBodyLines();

        if (Build.VERSION.SDK_INT >= 18) {
            // A reply input counts if the info reports an inline reply or any action carries at
            // least one RemoteInput; the loop stops at the first one found.
            boolean hasAction = this.getInfo().hasInlineReply();
            List<NotificationActionHandler> actions = this.getInfo().getActions();
            if (!hasAction && actions != null && actions.size() > 0) {
                for (NotificationActionHandler action : actions) {
                    if (action.getAction() != null) {
                        RemoteInput[] responses = action.getAction().getRemoteInputs();
                        if (responses != null && responses.length > 0) {
                            hasAction = true;
                            break;
                        }
                    }
                }
            }

            // Without a reply input the entry still shows with sender and text cleared, and it
            // returns before the icon is cleared at the end.
            if (!hasAction) {
                this.setSender(null);
                this.setText(null);
                this.setShowFlag(true);
                return;
            }
            // The expanded text replaces the text when present; otherwise the existing text stays.
            String extractedText = NotificationViewIds.getBigText(this.getInfo().getInboxViewMap());
            if (TextHelper.isEmpty(extractedText)) {
                this.setShowFlag(true);
            } else {
                this.setText(extractedText);
                this.setShowFlag(true);
            }
        } else if (titleLines.size() >= 3) {
            // An '@' in the second title line marks a single mail: the text becomes the old
            // sender, two spaces, then the last title line, under the sender "Gmail".
            if (titleLines.get(1).contains("@")) {
                // title line
                final String sender = this.getSender();
                final String content = titleLines.get(titleLines.size() - 1);

                this.setSender("Gmail");
                this.setText(sender + "  " + content);
            } else if (bodyLines.size() <= titleLines.size()) {
                this.setSender(null);
                this.setText(null);
                this.setShowFlag(false);
            } else {
                this.setSender("Gmail");

                if (bodyLines.size() - titleLines.size() == 1) {
                    this.setText(bodyLines.get(titleLines.size()));
                } else {
                    for (int i = bodyLines.size() - 1; i >= titleLines.size(); --i) {
                        this.setText(bodyLines.get(i));
                        GmailParser copy = new GmailParser();
                        // The copy must be taken right after setText, since the next iteration
                        // overwrites this entry's text.
                        copy.copyFrom(this);
                        messages.add(copy);
                    }
                }
            }
        } else {
            this.setSender(null);
            this.setText(null);
            this.setShowFlag(false);
        }

        // Every branch reaches this line except the early no-reply return.
        this.setIcon(null);
    }

    private void parseLegacy(List<ParsedMessage> messages) {
        final List<String> titleLines = this.getTitleLines();
        final List<String> bodyLines = this.getBodyLines();

        if (isApi21OrLater) {
            if (titleLines.size() >= 3) {
                // A non-blank third title line is shown as a single combined entry.
                if (!TextHelper.isBlank(titleLines.get(2))) {
                    final String content = titleLines.get(2);
                    final String sender = this.getSender();

                    this.setSender("Gmail");
                    this.setText(sender + "  " + content);
                } else {
                    if (bodyLines.size() <= titleLines.size()) {
                        this.setSender(null);
                        this.setText(null);
                        this.setShowFlag(false);
                    } else {
                        this.setSender("Gmail");

                        // Unlike the pre-21 branch, even a single extra body line goes through the
                        // copy loop.
                        for (int i = bodyLines.size() - 1; i >= titleLines.size(); --i) {
                            this.setText(bodyLines.get(i));
                            GmailParser copy = new GmailParser();
                            copy.copyFrom(this);
                            messages.add(copy);
                        }
                    }
                }
            } else {
                this.setSender(null);
                this.setText(null);
                this.setShowFlag(false);
            }
        } else {
            // Below API 21 the rules are the same as the pre-18 branch of setBodyLines.
            if (titleLines.size() >= 3) {
                if (titleLines.get(1).contains("@")) {
                    // title line
                    final String sender = this.getSender();
                    final String content = titleLines.get(titleLines.size() - 1);

                    this.setSender("Gmail");
                    this.setText(sender + "  " + content);
                } else if (bodyLines.size() <= titleLines.size()) {
                    this.setSender(null);
                    this.setText(null);
                    this.setShowFlag(false);
                } else {
                    this.setSender("Gmail");

                    if (bodyLines.size() - titleLines.size() == 1) {
                        this.setText(bodyLines.get(titleLines.size()));
                    } else {
                        for (int i = bodyLines.size() - 1; i >= titleLines.size(); --i) {
                            this.setText(bodyLines.get(i));
                            GmailParser copy = new GmailParser();
                            copy.copyFrom(this);
                            messages.add(copy);
                        }
                    }
                }
            } else {
                this.setSender(null);
                this.setText(null);
                this.setShowFlag(false);
            }

        }
        // The icon is cleared on every path through this method.
        this.setIcon(null);
    }

    @Override
    protected final boolean isEqualTo(MessageItem other) {
        // A match needs the same id, text, sender and title, and a null other is never equal
        // because sameID is false and the later checks are skipped. When the package is not
        // allowed, whitespace is removed from both texts first, so "Hi  there" equals "Hi there".
        boolean sameID = other != null && this.getId() == other.getId();

        String myContent = null;
        String theirContent = null;
        if (other == null) {
            theirContent = "";
        } else {
            theirContent = other.getText();
        }

        if (gmailAvailable) {
            myContent = this.getText();
        } else {
            myContent = this.getText().replaceAll("\\s", "");
            if (theirContent != null) {
                theirContent = theirContent.replaceAll("\\s", "");
            }
        }

        return sameID && myContent.equals(theirContent)
                && this.getSender().equals(other.getSender())
                && this.getTitle().equals(other.getTitle());
    }

    @Override
    public final int hashCode() {
        // Mixes id, title, sender and text so entries equal under isEqualTo hash alike; the text
        // is whitespace-stripped under the same condition.
        int hash = (((0x735df9b1 ^ String.valueOf(getId() << getId() + 8).hashCode()) << 1 ^ getTitle().hashCode()) >> 1
                ^ getSender().hashCode()) << 2;
        return ((gmailAvailable ?
                this.getText() : this.getText().replaceAll("\\s", "")).hashCode() ^ hash) << 1;
    }
}
