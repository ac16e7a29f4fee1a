/*
 * Replaces the text with the notification's inbox lines joined by newlines and shows the item
 * whenever body lines exist.
 */
package com.torronia.screenlocker.ui.message.parsers;

import com.torronia.screenlocker.ui.message.notification.NotificationViewIds;

import java.util.List;

public final class LineListParser extends MultiLineMessage {

	private boolean noBodies = false;

	public LineListParser() {
		super(1035);
		this.setCategory(2);
	}

	@Override
	protected final void setTitleLines(List<ParsedMessage> list) {
		List<String> bodies = this.getBodyLines();
		// With no body lines the show flag is left for fillFields to decide.
		if (bodies.size() == 0) {
			this.noBodies = true;
		} else {
			this.noBodies = false;
			// Example: inbox lines 'a' and 'b' become text 'a\nb'. If no inbox lines are found,
			// the extracted text stays and the item is still shown.
			List<String> inboxLines = NotificationViewIds.getInboxLines(this.getInfo().getInboxViewMap());
			if (inboxLines.size() != 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < inboxLines.size(); i++) {
					if (i != 0) {
						sb.append("\n");
					}
					sb.append(inboxLines.get(i));
				}
				this.setText(sb.toString());
				this.setShowFlag(true);
			} else {
				this.setShowFlag(true);
			}
		}
	}
}
