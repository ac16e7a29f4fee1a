/*
 * Parses conversation notifications as in the brand-aware variant: the sender comes before the
 * first ": ", and a contact lookup supplies the photo and the number used to reply. On SDK 18 to
 * 20 the sender split and the lookup are skipped entirely. launchIntent picks the SMS route, a
 * MAIN intent to the package on one brand, or the inherited launch.
 */
package com.torronia.screenlocker.ui.message.parsers2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.notification.NotificationParsers;
import com.torronia.screenlocker.ui.message.notification.util.StringUtils;
import com.torronia.screenlocker.ui.message.parsers.FlaggedParser;
import com.torronia.screenlocker.ui.message.parsers.ParsedMessage;

import java.util.List;

public final class LegacyPrefixParser extends FlaggedParser {

    /**
     * Used for opening SMS app
     */
    private String contactName = null;

    public LegacyPrefixParser() {
        super(2);
        setCategory(2);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> same) {
        // On SDK 18 to 20, a notification with an inline reply and status 124 keeps only the text
        // before its first blank line and leaves the show flag untouched. Any other notification
        // is shown with sender and text cleared.
        if (Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT < 21) {
            if (getInfo().hasInlineReply() && getStatus() == 124) {
                String[] split = getText().split("\n\n");
                setText(split[0]);
                return;
            }
            setShowFlag(true);
            setSender((String) null);
            setText((String) null);
            return;
        }
        String text = getText3();
        boolean show = false;
        if (!StringUtils.isEmpty(text)) {
            int colon = text.indexOf(": ");
            // A colon at index 0 would leave an empty sender, so it marks the parser finished
            // instead.
            if (colon != -1 && colon != 0) {
                setSender(text.substring(0, colon));
                setText(text.substring(colon + 2));
                show = true;
            } else markFinished();
        } else {
            setSender((String) null);
            setText((String) null);
        }
        setShowFlag(show);
        if (show) {
            StringBuilder phoneNum = new StringBuilder();
            Bitmap contactPhoto = ContactLookupParser.lookupContactPhoto(getSender(), phoneNum);
            String phoneNumber = phoneNum.toString();
            if (!StringUtils.isEmpty(phoneNumber)) {
                contactName = phoneNumber;
            } else {
                String sender = getSender();
                // For example, "+1 555 0100" tests as "15550100" and passes the digit check, and
                // the sender is stored as written.
                if (sender.startsWith("+")) {
                    sender = sender.substring(1);
                }
                sender = sender.replaceAll("\\s", "");
                if (sender.matches("\\d+")) {
                    contactName = getSender();
                }
            }
            if (contactPhoto != null) {
                setIcon(contactPhoto);
            }
        }
    }

    @Override
    protected final void launchIntent() {
        // On this brand the inherited launch is always used, even when a number is known.
        if (Build.BRAND != null && Build.BRAND.equalsIgnoreCase("tct")) {
            super.launchIntent();
        } else {
            boolean success = false;
            if (contactName != null && NotificationParsers.getContext() != null) {
                success = ContactLookupParser.openSmsApp(NotificationParsers.getContext(), getTitle(), contactName);
            }
            // The MAIN intent runs only after the SMS route failed or was skipped, and it targets
            // the package named by the title.
            if (!success && Build.BRAND != null && Build.BRAND.equalsIgnoreCase("xiaomi") && NotificationParsers.getContext() != null) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setPackage(this.getTitle());
                intent.setFlags(268435456);
                success = CoverUtils.startActivitySafely(NotificationParsers.getContext(), intent);
            }
            if (!success) {
                super.launchIntent();
            }
        }
    }
}
