/*
 * Decides how a status notification is shown by clearing or rearranging its sender and text, then
 * setting the show flag, with every path setting that flag to true. On API 18 and later it works
 * from the status value, the third text, the body lines and text pulled from the inbox view map.
 * Below that level it counts clock-like times in the text. A final pass clears sender and text
 * whenever the text matches one of a fixed set of calling phrases.
 */
package com.torronia.screenlocker.ui.message.parsers;

import android.os.Build;

import com.torronia.screenlocker.ui.message.notification.NotificationViewIds;
import com.torronia.screenlocker.ui.message.notification.util.StringUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CallingStatusParser extends BaseNotificationParser {
    /**
     * Unmodifiable set filled once by the static initializer and matched against the lowercased
     * text at the end of applyRules.
     */
    private static final Set<String> CALLING_PHRASES;

    public CallingStatusParser() {
        super(1018, 2);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> output) {
        boolean shouldShow = false;
        // API 18 and later take the status-based path; older levels scan the text for times
        // instead.
        if (Build.VERSION.SDK_INT >= 18) {
            int type = this.getStatus();
            // Status 3 or 5 clears sender and text outright, without looking at the content.
            if (type == 3 || type == 5) {
                this.setSender(null);
                this.setText(null);
                shouldShow = true;
            } else if (!StringUtils.isEmpty(this.getText3()) || this.getBodyLines().size() != 0) {
                // With a third text or body lines present, a non-empty inbox text becomes the
                // sender and the old sender is folded into the text; e.g. sender "Ann" and text
                // "hi" become text "Ann: hi" under the extracted sender.
                String extractedText = NotificationViewIds.getText(this.getInfo().getInboxViewMap());
                if (StringUtils.isEmpty(extractedText)) {
                    shouldShow = true;
                } else {
                    // The text must be rebuilt before the sender is replaced, because it reads the
                    // old sender.
                    this.setText(this.getSender() + ": " + this.getText());
                    this.setSender(extractedText);
                    shouldShow = true;
                }
            } else {
                this.setSender(null);
                this.setText(null);
                shouldShow = true;
            }
        } else {
            String text = this.getText3();
            if (StringUtils.isEmpty(text)) {
                this.setSender(null);
                this.setText(null);
                shouldShow = true;
            } else {
                // count occurrence of time (HH:mm)
                Pattern pattern = Pattern.compile("([0-2])?[0-9]:[0-6][0-9]");
                Matcher matcher = pattern.matcher(this.getText());

                int count = 0;

                // Counting stops at the second match, since only "at least two" matters; e.g.
                // "10:15 - 11:30" gives a count of 2 and clears both fields, while a single time
                // keeps them.
                while (matcher.find()) {
                    if (++count >= 2) {
                        break;
                    }
                }

                if (count >= 2) {
                    this.setSender(null);
                    this.setText(null);
                    shouldShow = true;
                } else {
                    shouldShow = true;
                }
            }
        }


        // This check runs after every branch, so a calling phrase clears sender and text whatever
        // the earlier branches decided.
        if (CALLING_PHRASES.contains(this.getText().toLowerCase())) {
            this.setSender(null);
            this.setText(null);
            shouldShow = true;
        }

        this.setShowFlag(shouldShow);
    }

    static {
        // Entries must stay lowercase, because they are compared against lowercased text.
        final Set<String> set = new HashSet<>();
        set.add("calling...");
        set.add("video calling...");
        set.add("呼叫中...");
        set.add("正在发起视频通话…");
        set.add("보이스톡 해요.");
        set.add("페이스톡 해요.");
        CALLING_PHRASES = Collections.unmodifiableSet(set);
    }
}
