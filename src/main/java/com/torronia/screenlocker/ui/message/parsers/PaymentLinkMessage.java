/*
 * Marks the message finished when the lower-cased sender is one of two fixed labels. Otherwise
 * nothing changes, and the show flag is never set here.
 */
package com.torronia.screenlocker.ui.message.parsers;

public final class PaymentLinkMessage extends FlaggedParser {

    public PaymentLinkMessage() {
        super(1019);
        setCategory(2);
    }

    @Override
    protected final void applyRules(java.util.List<ParsedMessage> processed) {
        if ("link".equals(getSender().toLowerCase())
                || "people you pay".equals(getSender().toLowerCase())) {
            markFinished();
        }
    }
}
