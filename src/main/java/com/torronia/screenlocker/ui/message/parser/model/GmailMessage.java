/*
 * Parses mail notifications into a sender and content, with one of two paths chosen in the
 * constructor by whether a package is installed. Inbox notifications with several new body lines
 * are split into one copy per extra line, added to the caller's list. Equality and hashing use
 * type, package, title and text. Both strip whitespace from the text only on the legacy path.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.RemoteInput;

import com.torronia.screenlocker.ui.message.parser.NotificationMessageLibInterface;
import com.torronia.screenlocker.ui.message.parser.NotificationViewIdHelper;
import com.torronia.screenlocker.ui.message.parser.ParsedPendingIntent;
import com.torronia.screenlocker.utils.StringUtils;

import java.util.List;

public final class GmailMessage extends NotificationMsgAndroid40 {
    /**
     * Read once at construction, so the chosen path never changes for an existing message.
     */
    private final boolean isInstalled;

    public GmailMessage() {
        super(2001);
        setPriority(2);
        isInstalled = NotificationMessageLibInterface.getConfig().isAppInstalled("com.google.android.gm");
    }

    @Override
    protected final void parseContent(List<KMessage> pMessages) {

        if (isInstalled) {
            parseModern(pMessages);
        } else {
            parseLegacy(pMessages);
        }
    }

    /**
     * From API 18 only remote input matters: with it, non-empty big text from the views becomes
     * content; without it, sender and content are cleared and the method returns before the icon
     * is cleared. Below API 18 it follows the non-group legacy rules.
     */
    private void parseModern(List<KMessage> pMessages) {
        List<String> lines = getLines();
        List<String> bodyLines = getBodyLines();
        if (Build.VERSION.SDK_INT >= 18) {
            boolean hasRemoteInput = getNotification().hasRemoteInput();
            List<ParsedPendingIntent> pendingIntents = getNotification().getPendingIntents();
            if (!hasRemoteInput && pendingIntents != null && pendingIntents.size() > 0) {
                for (ParsedPendingIntent pi : pendingIntents) {
                    if (pi.getAction() != null) {
                        RemoteInput[] remoteInputs = pi.getAction().getRemoteInputs();
                        if (remoteInputs != null && remoteInputs.length > 0) {
                            hasRemoteInput = true;
                            break;
                        }
                    }
                }
            }

            if (hasRemoteInput) {
                String text = NotificationViewIdHelper.getBigText(getNotification().getViews());
                if (!StringUtils.isEmpty((CharSequence) text)) {
                    setContent(text);
                    setVisible(true);
                } else {
                    setVisible(true);
                }
            } else {
                setSender((String) null);
                setContent((String) null);
                setVisible(true);
                return;
            }
        } else if (lines.size() < 3) {
            setSender((String) null);
            setContent((String) null);
            setVisible(false);
        } else if (lines.get(1).contains("@")) {
            String email = lines.get(lines.size()-1);
            String subject = getTitle();
            setSender("Gmail");
            setContent(subject + "  " + email);
        } else if(bodyLines.size() <= lines.size()) {
            setSender((String) null);
            setContent((String) null);
            setVisible(false);
        } else {
            setSender("Gmail");
            GmailMessage copy;
            if (bodyLines.size() - lines.size() == 1) {
                setContent(bodyLines.get(lines.size()));
            } else {
                for (int i = bodyLines.size() - 1; i >= lines.size(); --i) {
                    setContent(bodyLines.get(i));
                    copy = new GmailMessage();
                    copy.copyFrom(this);
                    pMessages.add(copy);
                }
            }
        }
        setIcon(null);
    }

    /**
     * Group notifications need three lines; a non-empty third line is joined to the title as
     * content, while an empty one uses the per-line expansion, which here copies even a single
     * extra line.
     */
    private void parseLegacy(List<KMessage> pMessages) {
        List<String> lines = getLines();
        List<String> bodyLines = getBodyLines();
         String email;
         String subject;

        // Group notifications use the third line as the address unless it is empty.
        if (isGroup) {
            if (lines.size() < 3) {
                setSender((String) null);
                setContent((String) null);
                setVisible(false);
            } else if (StringUtils.isEmpty(lines.get(2))) {
                if (bodyLines.size() <= lines.size()) {
                    setSender((String) null);
                    setContent((String) null);
                    setVisible(false);
                } else {
                    setSender("Gmail");
                    for (int i = bodyLines.size() - 1; i >= lines.size(); --i) {
                        setContent(bodyLines.get(i));
                        GmailMessage copy = new GmailMessage();
                        copy.copyFrom(this);
                        pMessages.add(copy);
                    }
                }
            } else {
                email = lines.get(2);
                subject = getTitle();
                setSender("Gmail");
                setContent(subject + "  " + email);
            }
        } else if (lines.size() < 3) {
            setSender((String) null);
            setContent((String) null);
            setVisible(false);
        } else if (lines.get(1).contains("@")) {
            email = lines.get(lines.size() - 1);
            subject = getTitle();
            setSender("Gmail");
            setContent(subject + "  " + email);
        } else if (bodyLines.size() <= lines.size()) {
            setSender((String) null);
            setContent((String) null);
            setVisible(false);
        } else {
            setSender("Gmail");
            GmailMessage copy;
            if (bodyLines.size() - lines.size() == 1) {
                setContent(bodyLines.get(lines.size()));
            } else {
                for (int i = bodyLines.size() - 1; i >= lines.size(); --i) {
                    setContent(bodyLines.get(i));
                    copy = new GmailMessage();
                    copy.copyFrom(this);
                    pMessages.add(copy);
                }
            }
        }
        setIcon((Bitmap) null);
    }

    @Override
    protected final boolean isSameAs(AbstractMessage pMsgData) {
        boolean result = true;
        String otherText;
        String text;
        // \s: [ \t\n\x0B\f\r]
        if (pMsgData == null || getType() != pMsgData.getType()) {
            result = false;
        }
        if (pMsgData == null) {
            otherText = "";
        } else {
            otherText = pMsgData.getText();
        }
        if (isInstalled) {
            text = getText();
        } else {
            text = getText().replaceAll("\\s", "");
            otherText = otherText.replaceAll("\\s", "");
        }

        if (!result || !text.equals(otherText) ||
                !getTitle().equals(pMsgData.getTitle()) ||
                !getPackageName().equals(pMsgData.getPackageName())) {
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Mixes the same four fields with shifts and XOR, stripping text whitespace on the legacy
        // path just as isSameAs does.
        int hash = String.valueOf(getType() << getType() + 8).hashCode() ^ 0x735df9b1;
        hash = hash << 1 ^ getPackageName().hashCode();
        hash = hash >> 1 ^ getTitle().hashCode();
        hash = hash << 2 ^ ( isInstalled ? getText() : getText().replaceAll("\\s", "")).hashCode();
        return hash<<1;
    }
}
