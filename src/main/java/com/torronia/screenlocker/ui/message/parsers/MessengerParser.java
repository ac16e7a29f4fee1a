/*
 * Generic messenger parsing that starts at category 2; the inherited rules can overwrite it.
 */
package com.torronia.screenlocker.ui.message.parsers;

public class MessengerParser extends GenericMessengerParser {

	public MessengerParser() {
		this.setCategory(2);
	}
}
