/*
 * Splits a conversation notification's summary text at the first ": " into sender and message,
 * then looks the sender up in the contacts to get a photo and a number to reply to. applyRules
 * sets the sender, text, show flag and icon, and stores contactName. launchIntent later reads
 * contactName to open an SMS conversation. On one brand, launchIntent goes straight to the
 * inherited launch. On a second brand, if the SMS route fails, it first tries a MAIN intent aimed
 * at the package named by the title.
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

public final class BrandAwareParser extends FlaggedParser {

    /**
     * Used for opening SMS app
     */
    private String contactName = null;

    public BrandAwareParser() {
        super(2);
        setCategory(2);
    }

    @Override
    protected final void applyRules(List<ParsedMessage> same) {
        setPriority(getLastNumber());
        String text = getText3();
        boolean show = false;
        if (!StringUtils.isEmpty(text)) {
            int colon = text.indexOf(": ");
            // A colon at index 0 would give an empty sender, so it is handled like a missing
            // separator and the parser is marked finished. For example, "Ann: hi" gives colon 3,
            // sender "Ann" and text "hi".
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
                // The plus and whitespace are dropped only for the digit test. For example, "+44
                // 7700 900123" tests as "447700900123" and passes, and the sender is stored
                // unchanged.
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
        // The brand comparison ignores case, and a null brand takes the SMS path.
        if (Build.BRAND != null && Build.BRAND.equalsIgnoreCase("tct")) {
            super.launchIntent();
        } else {
            boolean success = false;
            if (contactName != null && NotificationParsers.getContext() != null) {
                success = ContactLookupParser.openSmsApp(NotificationParsers.getContext(), getTitle(), contactName);
            }
            // This is tried only when no number was known or the SMS activity failed to start. The
            // title is used as the target package.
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
