/*
 * Decides how a chat notification is shown, clearing sender and content for calls, status-only
 * updates and text that cannot be parsed. From API 18 the sender is read from the notification's
 * views and content becomes "title: text". Older versions keep the fields only when the text has
 * fewer than two time-like matches. A last check clears both for any text in CALL_PHRASES.
 */
package com.torronia.screenlocker.ui.message.parser.model;

import android.os.Build;

import com.torronia.screenlocker.ui.message.parser.NotificationViewIdHelper;
import com.torronia.screenlocker.ui.message.parser.util.StringUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class KakaoTalkMessage extends AbstractNotificationMessage {

    /**
     * Lowercase texts matched against the whole lowercased notification text.
     */
    private static final Set<String> CALL_PHRASES;

	public KakaoTalkMessage() {
		super(1018, 2);
	}

    static {
        Set<String> texts = new HashSet<String>();
        texts.add("calling...");
        texts.add("video calling...");
        texts.add("\u547c\u53eb\u4e2d...");
        texts.add("\u6b63\u5728\u53d1\u8d77\u89c6\u9891\u901a\u8bdd\u2026");
        texts.add("\ubcf4\uc774\uc2a4\ud1a1 \ud574\uc694.");
        texts.add("\ud398\uc774\uc2a4\ud1a1 \ud574\uc694.");
        CALL_PHRASES = Collections.unmodifiableSet(texts);
    }

	@Override
	protected final void parse(List<KMessage> pMessages) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Status 3 or 5 clears both fields without reading the text.
            if (getStatus() == 3 ||
                    getStatus() == 5) {
                setSender((String) null);
                setContent((String) null);
                setVisible(true);
            } else if (!StringUtils.isEmpty((CharSequence)(this.getRawText())) || getBodyLines().size() != 0) {
                String sender = NotificationViewIdHelper.getText(getNotification().getViews());
                // When the views hold no sender, sender and content are left as they were.
                if (StringUtils.isEmpty((CharSequence)sender)) {
                    setVisible(true);
                } else {
                    setContent(getTitle() + ": " + getText());
                    setSender(sender);
                    setVisible(true);
                }
            } else {
                setSender((String) null);
                setContent((String) null);
                setVisible(true);
            }
        } else if(!StringUtils.isEmpty((CharSequence)(this.getRawText()))) {
            // Counting stops at two matches; text with two times, such as "9:05" and "10:12",
            // clears both fields.
            Matcher m = Pattern.compile("([0-2])?[0-9]:[0-6][0-9]")
                    .matcher(this.getText());
            int count = 0;
            while (m.find()) {
                ++count;
                if (count >= 2) {
                    break;
                }
            }
            if (count < 2) {
                setVisible(true);
            } else {
                setSender((String) null);
                setContent((String) null);
                setVisible(true);
            }
        } else {
            setSender((String) null);
            setContent((String) null);
            setVisible(true);
        }

        if (CALL_PHRASES.contains(this.getText().toLowerCase())) {
            setSender((String) null);
            setContent((String) null);
            setVisible(true);
        }

	}
}
