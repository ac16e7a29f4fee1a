/*
 * Uses the third title line as the text when exactly three title lines exist; otherwise the text
 * is unchanged.
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.List;

public final class TripleFieldParser extends BaseNotificationParser {

	public TripleFieldParser() {
		super(1024, 2);
	}

	@Override
	protected final void applyRules(List<ParsedMessage> list) {
		List<String> titles = this.getTitleLines();
		if (titles.size() == 3) {
			String body = titles.get(2);
			this.setText(body);
		}
	}
}
