/*
 * When the sender ends in a parenthesised part, takes the real sender from the text before the
 * first colon, hiding the item when that fails.
 */
package com.torronia.screenlocker.ui.message.parsers;

import com.torronia.screenlocker.utils.TextHelper;

import java.util.List;

public final class ParenthesisParser extends BaseNotificationParser {

	public ParenthesisParser() {
		super(1035, 2);
	}

	@Override
	protected final void applyRules(List<ParsedMessage> list) {
		String sender = this.getSender();
		if (sender != null && sender.contains("(") && sender.endsWith(")")) {
			String text = this.getText();
			if (text != null) {
				// Example: text ' Bob : hi ' gives sender Bob and text hi. A missing colon, a null
				// text or an empty name clears and hides the item.
				int p = text.indexOf(":");
				if (p != -1) {
					String user = text.substring(0, p).trim();
					String rest = text.substring(p + 1).trim();
					if (TextHelper.isEmpty(user)) {
						this.setSender((String) null);
						this.setText((String) null);
						this.setShowFlag(false);
					} else {
						this.setSender(user);
						this.setText(rest);
					}
					return;
				}
			}
			this.setSender((String) null);
			this.setText((String) null);
			this.setShowFlag(false);
		}
	}
}
