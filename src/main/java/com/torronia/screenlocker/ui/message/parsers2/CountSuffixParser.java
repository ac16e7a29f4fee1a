/*
 * Reuses the generic messenger parsing and only trims a trailing count in parentheses from the
 * sender.
 */
package com.torronia.screenlocker.ui.message.parsers2;

import android.text.TextUtils;

import com.torronia.screenlocker.ui.message.parsers.GenericMessengerParser;
import com.torronia.screenlocker.ui.message.parsers.ParsedMessage;

import java.util.List;

public class CountSuffixParser extends GenericMessengerParser {
    public CountSuffixParser() {
        setType(2);
        setCategory(2);
    }

    @Override
    protected void applyRules(List<ParsedMessage> priorNotifications) {
        setSender(stripCountSuffix(super.getSender()));
    }

    /**
     * The regex removes only a final "(digits)". For example, "Ann (3)" becomes "Ann " with the
     * space kept, and "Ann (x)" is unchanged.
     */
    private String stripCountSuffix(String sender) {
        if (!TextUtils.isEmpty(sender)) {
            sender = sender.replaceAll("\\((\\d+\\))$", "");
        }
        return sender;
    }
}
