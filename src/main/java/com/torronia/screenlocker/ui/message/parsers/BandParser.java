/*
 * Forces items whose sender equals the app name, in any letter case, to be shown; all others keep
 * the default show decision.
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.List;

public final class BandParser extends FlaggedParser {

	public BandParser() {
		super(1029);
		this.setCategory(2);
	}

	@Override
	protected final void applyRules(List<ParsedMessage> list) {
		String sender = this.getSender();
		if (sender != null && "band".equals(sender.toLowerCase())) {
			this.forceShow();
		}
	}
}
