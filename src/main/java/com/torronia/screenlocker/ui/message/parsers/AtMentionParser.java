/*
 * Strips a leading '@' from the sender, hiding items left with no sender, and force-shows other
 * items whose text has no ': ' separator.
 */
package com.torronia.screenlocker.ui.message.parsers;

import android.text.TextUtils;

import java.util.List;

public final class AtMentionParser extends FlaggedParser {

	public AtMentionParser() {
		super(1041);
		this.setCategory(2);
	}

	@Override
	protected final void applyRules(List<ParsedMessage> list) {
		final String sender = getSender();

		// Example: '@alice' becomes 'alice', while a bare '@' clears sender and text and hides the
		// item.
		if (sender.startsWith("@")) {
			String temp = sender.substring(1);
			if (TextUtils.isEmpty(temp)) {
				this.setSender((String) null);
				this.setText((String) null);
				this.setShowFlag(false);
			} else {
				this.setSender(temp);
			}
		} else {
			if (!this.getText().contains(": ")) {
				this.forceShow();
			}
		}
	}
}
