/*
 * Sets visibility and reply support for a messenger notification from its body lines and whether
 * it offers remote input. Timestamp is taken from the notification time first. Below API 18 it
 * only records a missing icon and shows the message.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.os.Build;
import android.support.v4.app.RemoteInput;

import com.torronia.screenlocker.ui.message.parser.ParsedPendingIntent;

import java.util.List;

public final class FaceBookMessengerMessage extends AbstractNotificationMessage {

    private boolean noIcon = false;
    private boolean noInput = false;
    private boolean replyEnabled = false;

    public FaceBookMessengerMessage() {
        super(1003, 2);
    }

    @Override
    protected void parse(List<KMessage> pMessages) {
        setTimestamp(getNotificationTime());
        if (Build.VERSION.SDK_INT < 18) {
            if (getIcon() == null) {
                noIcon = true;
            }
            setVisible(true);
            return;
        }

        // Remote input counts if the notification reports it or if any pending intent's action
        // carries at least one RemoteInput.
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

        List<String> BodyLines = getBodyLines();
        // Body lines without remote input hide the message; with remote input, reply is enabled
        // when there are no body lines, or when body lines and lines match in count at 3 or 4,
        // e.g. 4 body lines of 4 lines.
        if (BodyLines.size() == 0 && !hasRemoteInput) {
            noInput = true;
            setVisible(true);
        } else if (BodyLines.size() == 0 && hasRemoteInput) {
            replyEnabled = true;
            setVisible(true);
        } else if (BodyLines.size() > 0 && !hasRemoteInput) {
            setVisible(false);
        } else if (BodyLines.size() > 0 && hasRemoteInput
                && BodyLines.size() == getLines().size()
                && (BodyLines.size() == 3 || BodyLines.size() == 4)) {
            replyEnabled = true;
            setVisible(true);
        } else {
            setVisible(true);
        }
    }
}
