/*
 * Shows an item under the installed app's label with its subtext as the message, hiding it when
 * the subtext is blank or the label lookup throws.
 */
package com.torronia.screenlocker.ui.message.parsers;

import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;
import com.torronia.screenlocker.utils.TextHelper;

import java.util.List;

public final class BeetalkParser extends BaseNotificationParser {
	public BeetalkParser() {
		super(1052);
	}

	@Override
	protected final void applyRules(List<ParsedMessage> list) {
		if (TextHelper.isBlank(this.getText3())) {
			this.setSender((String) null);
			this.setText((String) null);
			this.setShowFlag(false);
		} else {
			String beetalk = null;
			// A thrown lookup hides the item; a null result leaves the extracted sender, text and
			// show flag unchanged.
			try {
				beetalk = PackageUtils.getInstalledAppLabel("com.beetalk");
			} catch (RuntimeException tr) {
				tr.printStackTrace();
				this.setSender((String) null);
				this.setText((String) null);
				this.setShowFlag(false);
			}
			if (beetalk != null) {
				this.setSender(beetalk);
				this.setText(this.getText3());
				this.setShowFlag(true);
			}
		}
	}
}
