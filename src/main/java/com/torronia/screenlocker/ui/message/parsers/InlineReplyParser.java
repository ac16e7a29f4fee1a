/*
 * Decides whether a messaging item is shown from its inbox lines and whether it carries an inline
 * reply input, and uses a trailing number in the title lines as its priority.
 */
package com.torronia.screenlocker.ui.message.parsers;

import android.os.Build;
import android.support.v4.app.RemoteInput;

import com.torronia.screenlocker.ui.message.notification.NotificationActionHandler;

import java.util.List;

public final class InlineReplyParser extends BaseNotificationParser {

	@SuppressWarnings("all")
	private boolean noReplyInput = false,
			noInputs = false,
			hasReplyInput = false;

	public InlineReplyParser() {
		super(1003, 2);
	}

	@Override
	protected void applyRules(List<ParsedMessage> list) {
		// A last title line that is not all digits gives priority -1.
		this.setPriority(this.getLastNumber());

		// Before API 18 every item is shown, and only a missing avatar is recorded.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {   //Build.VERSION_CODES.JELLY_BEAN_MR2 = 18
			if (this.getAvatar() == null) {
				noReplyInput = true;
			}

			this.setShowFlag(true);
		} else {    //4.3及以上的版本
			boolean hasInline = this.getInfo().hasInlineReply();
			List<NotificationActionHandler> actions = this.getInfo().getActions();
			// When NotificationData reports no inline reply, each action is scanned for a
			// non-empty RemoteInput array; the first match ends the scan.
			if (!hasInline && actions != null && actions.size() > 0) {
				for (NotificationActionHandler action : actions) {
					if (action.getAction() != null) {
						RemoteInput[] remoteInputs = action.getAction().getRemoteInputs();
						if (remoteInputs != null && remoteInputs.length > 0) {
							hasInline = true;
							break;
						}
					}
				}
			}

			List<String> bodies = this.getBodyLines();

			// Only body lines without any reply input hide the item; every other combination shows
			// it. Example: three body and three title lines with a reply input are shown and
			// flagged hasReplyInput.
			if (bodies.size() == 0 && !hasInline) {
				this.noInputs = true;
				this.setShowFlag(true);
			} else if (bodies.size() == 0 && hasInline) {
				this.hasReplyInput = true;
				this.setShowFlag(true);
			} else if (bodies.size() > 0 && !hasInline) {   //有内容，且没有inline
				this.setShowFlag(false);	//没有inline回复的消息就过滤掉
			}
			else if (bodies.size() > 0 && hasInline) {  //有内容，且有inline的
				if (bodies.size() != this.getTitleLines().size()) {
					this.setShowFlag(true); //不等就显示
				} else if (bodies.size() == 3 || bodies.size() == 4) {  //等于就判断是不是三或四行，三四行就显示
					this.hasReplyInput = true;
					this.setShowFlag(true);
				} else {
					this.setShowFlag(true);
				}
			} else {
				this.setShowFlag(true);
			}
		}
	}
}
