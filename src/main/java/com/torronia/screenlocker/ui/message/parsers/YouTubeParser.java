/*
 * Normalizes items so the sender is the app name: keeps them when it already is, swaps sender and
 * text when the text holds it, and otherwise clears both.
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.List;

public final class YouTubeParser extends BaseNotificationParser {

	public YouTubeParser() {
		super(3001, 2);
	}

	@Override
	protected final void applyRules(List<ParsedMessage> list) {
		String sender = this.getSender();
		String title = this.getText();
		if (sender.toLowerCase().equals("youtube")) {
		} else if (title.toLowerCase().equals("youtube")) {
			this.setSender(title);
			this.setText(sender);
		} else {
			this.setText((String) null);
			this.setSender((String) null);
			// Cleared but shown, so the item appears without sender or text.
			this.setShowFlag(true);
		}
	}
}
