/*
 * Parser base that runs the per-app parseMessages only on API 16 and later, and offers forceShow
 * to mark an item shown.
 */
package com.torronia.screenlocker.ui.message.parsers;

import java.util.List;

/**
 * 4.1以下不执行 parseMessages
 */
public class DeferredParser extends BaseNotificationParser {

	private boolean finishedFlag = false;
	private boolean pendingFlag = false;

	protected DeferredParser(int type) {
		super(type);
	}

	protected final void forceShow() {
		this.finishedFlag = true;
		this.setShowFlag(true);
	}

	/**
	 * Final, so subclasses put their rules in parseMessages; below API 16 the flag stays unset and
	 * fillFields decides from isGroup.
	 */
	@Override
	protected final void applyRules(List<ParsedMessage> list) {
		if (!isBelowApi16) {
			this.parseMessages(list);
		}

	}

	/**
	 * Delegates to the empty base hook; WhatsAppParser overrides it.
	 */
	protected void parseMessages(List<ParsedMessage> list) {
		super.applyRules(list);
	}
}
