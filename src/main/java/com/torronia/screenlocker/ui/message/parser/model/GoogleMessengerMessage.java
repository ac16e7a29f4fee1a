/*
 * Parses notifications of the form "sender: body" and records the sender's number, which decides
 * later whether the message is dispatched. When the messaging app is installed and the API is 18
 * or above, a notification without remote input is shown with sender and content cleared. Equality
 * and hashing use the shared helpers with every flag true.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.graphics.Bitmap;
import android.os.Build;

import com.torronia.screenlocker.ui.message.parser.NotificationMessageLibInterface;
import com.torronia.screenlocker.ui.message.parser.model.sms.SamsungSmsMessage;
import com.torronia.screenlocker.ui.message.parser.util.StringUtils;

import java.util.List;

public final class GoogleMessengerMessage extends AbstractNotificationMessage {

    /**
     * Set during parse only when a sender is read, either through SamsungSmsMessage.extractSender
     * or as a title of digits after dropping a leading "+" and whitespace; stays null otherwise.
     */
    private String senderNumber = null;
    private final boolean isInstalled;

    public GoogleMessengerMessage() {
        super(3, 2);
        isInstalled = NotificationMessageLibInterface.getConfig().isAppInstalled("com.google.android.apps.messaging");
    }

    @Override
    protected final void parse(List<KMessage> pMessages) {
        if (isInstalled &&
                Build.VERSION.SDK_INT >= 18 &&
                !getNotification().hasRemoteInput()) {
            setVisible(true);
            setSender((String) null);
            setContent((String) null);
            return;
        }

        String text = getRawText();
        int pos1 = text.indexOf(": ");
        int pos2 = text.indexOf("\uff1a "); // Full width colon
        int pos;
        // The earlier of ": " and a full-width colon plus space wins; both are two characters, so
        // content starts at pos + 2, and "Ann: hi" gives "Ann" and "hi".
        if (pos1 == -1) {
            pos = pos2;
        } else if (pos2 == -1) {
            pos = pos1;
        } else {
            pos = Math.min(pos1, pos2);
        }

        boolean parsed = false;
        if (pos != -1 && pos != 0) {
            setSender(text.substring(0, pos));
            setContent(text.substring(pos + 2));
            parsed = true;
        }
        setVisible(parsed);

        if(parsed) {
            StringBuilder sender = new StringBuilder();
            Bitmap icon = SamsungSmsMessage.extractSender(getTitle(), sender);
            String senderStr = sender.toString();
            if (!StringUtils.isEmpty((CharSequence) senderStr)) {
                senderNumber = senderStr;
            } else {
                String num = getTitle();
                if (num.startsWith("+")) {
                    num = num.substring(1);
                }
                num = num.replaceAll("\\s", "");
                // The stripped form is tested but the full title is stored, so "+1 555 0100" is
                // kept with its "+" and spaces.
                if (num.matches("\\d+")) {
                    senderNumber = getTitle();
                }
            }

            if (icon != null) {
                setIcon(icon);
            } else {
                setIcon((Bitmap) null);
            }
        }
    }

    @Override
    protected final void dispatchIfUnique() {
        // Dispatch is skipped only when a number is known, a context exists and
        // SamsungSmsMessage.isSmsAllowed returns true for this package and number.
        boolean dontDispatch = senderNumber != null
                && NotificationMessageLibInterface.getContext() != null
                && SamsungSmsMessage.isSmsAllowed(NotificationMessageLibInterface.getContext(),
                getPackageName(),
                senderNumber);

        if (!dontDispatch) {
            super.dispatchIfUnique();
        }
    }

    @Override
    protected final boolean isSameAs(AbstractMessage pMsgData) {
        return isSameAs(pMsgData, true, true);
    }

    @Override
    public final int hashCode() {
        return computeHash(true);
    }
}
