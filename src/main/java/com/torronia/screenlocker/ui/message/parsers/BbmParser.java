/*
 * For items whose sender is the app name itself, takes the real sender and text from the last
 * inbox body line.
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.List;

public final class BbmParser extends BaseNotificationParser {

	public BbmParser() {
		super(1017, 2);
	}

	@Override
	protected final void applyRules(List<ParsedMessage> list) {
		if (this.getSender().toLowerCase().equals("bbm")) {
			List<String> bodies = this.getBodyLines();
			// Needs at least two body lines; example last line 'Bob: hello' gives sender Bob and
			// text hello. Without ': ' nothing changes.
			if (bodies.size() >= 2) {
				String last = bodies.get(bodies.size() - 1);
				int colonPos = last.indexOf(": ");
				if (colonPos != -1) {
					this.setSender(last.substring(0, colonPos));
					this.setText(last.substring(colonPos + 2));
				}
			}
		}
	}
}
