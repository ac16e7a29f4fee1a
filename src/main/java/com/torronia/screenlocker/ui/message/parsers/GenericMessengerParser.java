/*
 * Classifies an item as a call (type and category 1) or a message (type and category 2) by
 * matching the lowercased getTitle against dialer, SMS and contacts package names, then clears its
 * icon.
 */
package com.torronia.screenlocker.ui.message.parsers;

import android.graphics.Bitmap;

import com.torronia.screenlocker.ui.message.CallNotificationFilter;

import java.util.List;
import java.util.Set;

public class GenericMessengerParser extends ParameterizedMessage {

	public GenericMessengerParser() {
		super(0);
	}

	@Override
	protected void applyRules(List<ParsedMessage> list) {
		if (CallNotificationFilter.getDialerPackages().contains(this.getTitle().toLowerCase())) {
			this.setType(1);
			this.setCategory(1);
			String text = this.getText().toLowerCase();
			String title = this.getSender().toLowerCase();
			Set<String> incomingCallText = CallNotificationFilter.getIncomingCallTexts();
			// An incoming-call phrase in either the text or the sender turns the call into a shown
			// item with no sender or text.
			if (incomingCallText.contains(text) || incomingCallText.contains(title)) {
				this.setShowFlag(true);
				this.setSender((String) null);
				this.setText((String) null);
			}
		} else if (this.getTitle().toLowerCase().equalsIgnoreCase("com.android.mms") ||
				CallNotificationFilter.getContactsPackages().contains(this.getTitle().toLowerCase())) {
			this.setCategory(2);
			this.setType(2);
		}
		//清空图标
		this.setIcon((Bitmap) null);
	}

	@Override
	protected final int getFlagMask() {
		// FLAG_NO_CLEAR | FLAG_FOREGROUND_SERVICE
		return "com.tencent.mobileqq".equalsIgnoreCase(this.getTitle()) ? 96 : super.getFlagMask();
	}
}
