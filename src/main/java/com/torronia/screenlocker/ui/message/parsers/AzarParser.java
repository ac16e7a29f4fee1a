/*
 * When the sender equals the app name in any letter case, the item is reduced to a shown entry
 * with no sender or text; other items are left unchanged.
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.List;

public final class AzarParser extends BaseNotificationParser {

	public AzarParser() {
		super(1030, 2);
	}

	@Override
	protected final void applyRules(List<ParsedMessage> list) {
		String sender = this.getSender();
		if (sender != null && sender.toLowerCase().equals("azar")) {
			this.setSender((String) null);
			this.setText((String) null);
			this.setShowFlag(true);
		}
	}
}
