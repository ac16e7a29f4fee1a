/*
 * Turns one StatusBarNotification into displayable message items. parseNotification stores the
 * key, tag, package name, id, time and icon level through inherited setters and marks the item
 * finished for ongoing or flag-masked notifications. For unfinished ones, fillFields picks sender
 * and text from the view-text maps and then calls applyRules, the per-app hook that subclasses
 * override. The show state has three values: null means undecided and reads as shown, and
 * fillFields settles it from isGroup when no rule set it. The same object is its own icon mapper,
 * turning action ids into dismiss and launch calls.
 */
package com.torronia.screenlocker.ui.message.parsers;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.torronia.screenlocker.ui.message.notification.NotificationActionHandler;
import com.torronia.screenlocker.ui.message.notification.NotificationData;
import com.torronia.screenlocker.ui.message.notification.NotificationIconMapper;
import com.torronia.screenlocker.ui.message.notification.NotificationParsers;
import com.torronia.screenlocker.ui.message.notification.NotificationViewIds;
import com.torronia.screenlocker.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 通知解析基类：从 StatusBarNotification 读取内容，子类通过 applyRules 补充各应用的规则
 */
public abstract class BaseNotificationParser extends MessageItem
		implements NotificationIconMapper {

	/**
	 * Evaluated once at class load from the running SDK; DeferredParser reads it to skip
	 * parseMessages before API 16.
	 */
	@SuppressWarnings("all")
	protected static final boolean isBelowApi16 = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN);

	/**
	 * Read by fillFields to choose process over applyRules, and by WhatsAppParser to count one
	 * extra header line.
	 */
	@SuppressWarnings("all")
	protected static final boolean isApi21OrLater = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

	/**
	 * Stays null until setShowFlag runs; isShown treats null as shown.
	 */
	private Boolean shownFlag = null;
	private int iconLevel = 0;
	private NotificationData info = null;
	private List<String> titleLines = null;
	private List<String> bodyLines = null;
	/**
	 * Set only by markFinished and never cleared; a finished item skips icon and field extraction.
	 */
	private boolean finished = false;

	/**
	 * Both constructors register this object as its own icon mapper, so mapResourceId below
	 * handles the item's action ids.
	 */
	protected BaseNotificationParser(int type) {
		super(type);
		this.setIconMapper(this);
	}

	protected BaseNotificationParser(int priority, int category) {
		super(priority, category);
		this.setIconMapper(this);
	}

	/**
	 * Returns an empty list for a missing notification; otherwise the list holds at least one
	 * item, because this item is appended when no rule added any.
	 */
	@TargetApi(18)
	public final List<ParsedMessage> parseNotification(StatusBarNotification sbn) {
		List<ParsedMessage> list = new ArrayList<ParsedMessage>();

		if (sbn == null || sbn.getNotification() == null) {
			return list;
		}

		// StatusBarNotification.getKey exists only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setKey(sbn.getKey());
		}

		setLabel(sbn.getTag());   //设置为tag
		setSender2(sbn.getPackageName());
		setCount(sbn.getId());

		// One shared bit with getFlagMask is enough to finish the item; subclasses can change the
		// mask.
		if ((sbn.getNotification().flags & getFlagMask()) != 0) {
			this.markFinished();
		}
		// Finishes unless every bit of getIgnoredFlags is set; with the default 0 both sides are
		// 0, so this never triggers.
		if ((sbn.getNotification().flags & getIgnoredFlags()) != getIgnoredFlags()) {
			this.markFinished();
		}

		// 显示时间依次取有效的 notification.when、sbn.postTime 或系统时间
		long postTimestamp = sbn.getNotification().when;
		// Zero and negative values both count as missing. Example: when 0 and postTime 1000 give
		// 1000.
		if (postTimestamp <= 0) {
			postTimestamp = sbn.getPostTime();
			if (postTimestamp <= 0) {
				postTimestamp = System.currentTimeMillis();
			}
		}
		setTimestamp(postTimestamp);
		setIconLevel(sbn.getNotification().iconLevel);

		NotificationData info = null;
		info = new NotificationData(sbn.getNotification());

		// 设置通知的所有内容
		setInfo(info);
		// A second route to finished, based on the parsed data rather than the raw flags.
		if (info.isOngoing()) {
			this.markFinished();
		}

		// Finished items keep their metadata but get no large icon, sender or text, and applyRules
		// never runs for them.
		if (!isFinished()) {
			setIcon(sbn.getNotification().largeIcon);
			// Any RuntimeException from extraction or a subclass rule clears sender and text and
			// hides the item instead of failing the whole parse.
			try {
				fillFields(list, info.getTextViewMap(), info.getInboxViewMap());
			} catch (RuntimeException t) {
				t.printStackTrace();
				this.setSender((String) null);
				this.setText((String) null);
				this.setShowFlag(false);
			}
		}

		// Subclasses that split a notification add their own items; then this item is not part of
		// the result.
		if (list.size() == 0) {
			list.add(this);
		}

		return list;
	}

	/**
	 * Sender falls back from the known title view to the first map value; text tries text2, then
	 * text, then the second value. Example: values [Alice, hi] with no known ids give sender Alice
	 * and text hi, in the map's iteration order.
	 */
	private void fillFields(List<ParsedMessage> list, Map<Integer, String> textMap, Map<Integer, String> inboxMap) {
		String senderStr = NotificationViewIds.getTitle(textMap);
		if (TextHelper.isEmpty(senderStr) && textMap.size() >= 1) {
			senderStr = (String) textMap.values().toArray()[0];
		}

		String msg = null;
		msg = NotificationViewIds.getText2(textMap);
		if (TextHelper.isEmpty(msg)) {
			msg = NotificationViewIds.getText(textMap);
			if (TextHelper.isEmpty(msg) && textMap.size() >= 2) {
				msg = (String) textMap.values().toArray()[1];
			}
		}

		this.setSender(senderStr);
		this.setText(msg);
		// Both line lists are fresh copies of every value, so rules can read all lines, not just
		// the chosen sender and text.
		this.setTitleLines(new ArrayList<String>(textMap.values()));
		this.setBodyLines(new ArrayList<String>(inboxMap.values()));

		// process defaults to applyRules, so the two paths differ only for subclasses that
		// override process.
		if (isApi21OrLater) {   //5.0以上运行 process 流程
			process(list);
		} else {
			applyRules(list);
		}

		// A rule that never called setShowFlag leaves it null; the item is then shown only when
		// both sender and text are non-empty.
		if (shownFlag == null) {
			this.setShowFlag(this.isGroup());
		}
	}

	/**
	 * Per-app hook run after sender, text and line lists are filled; it may rewrite them, set the
	 * show flag or add items to list. The default keeps everything as extracted.
	 */
	protected void applyRules(List<ParsedMessage> list) {
	}

	protected void process(List<ParsedMessage> list) {
		applyRules(list);
	}

	/**
	 * Used to clone this item into extra result items; the clone becomes its own icon mapper so
	 * its actions use the shared info. Body lines are shared by reference too, and finished only
	 * passes from source to copy, never back to false.
	 */
	@Override
	protected void copyFrom(ParsedMessage item) {
		super.copyFrom(item);
		if (item instanceof BaseNotificationParser) {
			BaseNotificationParser notificationItem = (BaseNotificationParser) item;

			this.setIconMapper(this);
			this.setInfo(notificationItem.getInfo());
			this.setShowFlag(notificationItem.isShown());
			this.setBodyLines(notificationItem.getBodyLines());
			// getTitleLines() returns the source's own list instance, so the copy shares titleLines
			// with the source rather than duplicating them.
			setTitleLines(notificationItem.getTitleLines());
			this.setIconLevel(notificationItem.getIconLevel());

			if (notificationItem.isFinished()) {
				this.markFinished();
			}
		}
	}

	/**
	 * Lazily creates an empty list so callers never get null, including on finished items where
	 * fillFields never ran.
	 */
	protected final List<String> getTitleLines() {
		if (titleLines == null) {
			titleLines = new ArrayList<>();
		}
		return titleLines;
	}

	private void setTitleLines(List<String> titleLines) {
		this.titleLines = titleLines;
	}

	protected final List<String> getBodyLines() {
		if (bodyLines == null) {
			bodyLines = new ArrayList<>();
		}
		return bodyLines;
	}

	private void setBodyLines(List<String> titleLines) {
		this.bodyLines = titleLines;
	}

	protected final int getIconLevel() {
		return iconLevel;
	}

	private void setIconLevel(int iconLevel) {
		this.iconLevel = iconLevel;
	}

	protected final void setShowFlag(boolean show) {
		this.shownFlag = Boolean.valueOf(show);
	}

	/**
	 * True when undecided or explicitly shown.
	 */
	public final boolean isShown() {
		return this.shownFlag == null || this.shownFlag.booleanValue();
	}

	/**
	 * Joins text, subtext and both line lists as JSON arrays with '； ' separators; a null text
	 * appears as the word null.
	 */
	@Override
	public final String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append(this.getText());
		ret.append("； ");
		if (getText3() != null) {
			ret.append(getText3());
		}
		ret.append("； ");
		if (getTitleLines() != null) {
			JSONArray arr = new JSONArray();
			for (String s : getTitleLines()) {
				arr.put(s);
			}
			ret.append(arr.toString());
		}
		ret.append("； ");
		if (getBodyLines() != null) {
			JSONArray arr = new JSONArray();
			for (String s : getBodyLines()) {
				arr.put(s);
			}
			ret.append(arr.toString());
		}

		return ret.toString();
	}

	protected int getFlagMask() {
		// FLAG_ONGOING_EVENT | FLAG_NO_CLEAR | FLAG_FOREGROUND_SERVICE
		return 98;
	}

	/**
	 * Bits that must all be present for the item to stay unfinished; 0 requires none.
	 */
	protected int getIgnoredFlags() {
		return 0;
	}

	public final boolean isFinished() {
		return this.finished;
	}

	protected final void markFinished() {
		this.finished = true;
	}

	public final NotificationData getInfo() {
		return info;
	}

	private void setInfo(NotificationData info) {
		this.info = info;
	}

	/**
	 * Reads info directly, so it needs parseNotification or copyFrom to have set info first.
	 */
	protected final String getText3() {
		return this.info.getSubText();
	}

	/**
	 * Id 1 dismisses and id 2 launches; other ids do nothing. Returns -1 only when the action
	 * throws a RuntimeException, otherwise 0.
	 */
	@Override
	public final int mapResourceId(int resId) {
		int retVal = -1;
		switch (resId) {
			case 1:
				try {
					this.dismissIntent();
				} catch (RuntimeException e) {
					e.printStackTrace();
					return retVal;
				}
				break;
			case 2:
				try {
					this.launchIntent();
				} catch (RuntimeException e) {
					e.printStackTrace();
					return retVal;
				}
				break;
			default:
				break;
		}
		return 0;
	}

	/**
	 * Sends the content action with the shared context and this item's title, logging rather than
	 * throwing on failure.
	 */
	protected void launchIntent() {
		NotificationActionHandler handler = this.info.getContentAction();
		if (handler != null) {
			try {
				handler.launch(NotificationParsers.getContext(), this.getTitle());
			} catch (RuntimeException tr) {
				tr.printStackTrace();
			}
		}
	}

	/**
	 * A cancelled pending intent is logged and ignored.
	 */
	protected void dismissIntent() {
		NotificationActionHandler handler = this.info.getDismissAction();
		if (handler != null) {
			try {
				handler.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
	}

	public final boolean isGroup() {
		return !TextUtils.isEmpty(this.getSender()) && !TextUtils.isEmpty(this.getText());
	}

	/**
	 * Parses the last title line when it is all digits; example [Alice, hi, 3] gives 3. No lines
	 * or a non-numeric last line give -1, as does an empty or too-long digit string, whose parse
	 * error is caught.
	 */
	protected int getLastNumber() {
		if (titleLines != null && !titleLines.isEmpty()) {
			String last = titleLines.get(titleLines.size() - 1);
			try {
				if (TextUtils.isDigitsOnly(last)) {
					return Integer.parseInt(last);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return -1;
	}
}
