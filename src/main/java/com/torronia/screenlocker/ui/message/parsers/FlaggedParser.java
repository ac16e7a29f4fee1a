/*
 * Parser base whose forceShow records a finished flag and sets the item shown.
 */
package com.torronia.screenlocker.ui.message.parsers;

public abstract class FlaggedParser extends BaseNotificationParser {
	private boolean finishedFlag = false;
	private boolean skipFlag = false;

	protected FlaggedParser(int type) {
		super(type);
	}

	protected final void forceShow() {
		this.finishedFlag = true;
		this.setShowFlag(true);
	}
}
