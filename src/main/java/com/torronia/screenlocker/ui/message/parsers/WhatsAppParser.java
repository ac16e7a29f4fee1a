/*
 * Splits these messenger notifications into one item per new message line and records each
 * conversation's Uri, so a launch can open that chat directly. Static state shared by all
 * instances keeps the previous body list and its group mode, so lines seen before are not repeated
 * and results depend on the order notifications arrive in. Each new item is a copy made through
 * copyFrom and added to the result list. parseWhatsAppFull and parseWhatsAppPlain share these
 * steps; the full path also treats inline-reply notifications as chats. launchIntent uses the
 * stored Uri and falls back to the content action.
 */
package com.torronia.screenlocker.ui.message.parsers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torronia.screenlocker.ui.message.notification.NotificationActionHandler;
import com.torronia.screenlocker.ui.message.notification.NotificationParsers;
import com.torronia.screenlocker.ui.message.notification.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WhatsAppParser extends DeferredParser {

	/**
	 * Conversation Uri per displayed sender, shared by all instances; entries are added or
	 * replaced, never removed.
	 */
	private static final Map<String, Uri> intentUris = new HashMap<String, Uri>();
	/**
	 * Body lines of the last notification that produced split items; the next such notification
	 * skips lines from headerLines onward that appear here.
	 */
	private static List<String> lastList = null;
	/**
	 * Diffing against lastList is skipped only when the current sender is 'whatsapp' and the
	 * previous one was not.
	 */
	private static boolean lastGroupMode = true;

	private boolean groupChat = false;
	/**
	 * Set when the item is shown as one 'WhatsApp' entry; its Uri then goes to forcedUri instead
	 * of the shared map.
	 */
	private boolean forcedPlain = false;
	private Uri forcedUri = null;
	private final boolean whatsAppInstalled;

	public WhatsAppParser() {
		super(1002);
		this.setCategory(2);
		// True when the default filter allows the package; it picks the full path over the plain
		// one.
		this.whatsAppInstalled = NotificationParsers.getDefaultFilter().isPackageAllowed("com.whatsapp");
	}

	@Override
	protected final void parseMessages(List<ParsedMessage> list) {
		if (this.whatsAppInstalled) {
			this.parseWhatsAppFull(list);
		} else {
			this.parseWhatsAppPlain(list);
		}
	}

	private void parseWhatsAppFull(List<ParsedMessage> list) {
		boolean taken = false;
		boolean accepted = true;

		List<String> bodies = this.getBodyLines();

		// An inline reply makes the sender and text be used as they are, with no line splitting.
		if (this.getInfo().hasInlineReply()) {
			this.groupChat = true;
		}

		// Example: sender 'Bob @ Friends', text 'hi' becomes sender 'Friends', text 'Bob: hi'; the
		// length check needs something after ' @ '. This item goes into the list itself and the
		// Uri step below is skipped.
		if (this.groupChat && bodies.isEmpty()) {
			String sender = this.getSender();
			int atPos = sender.indexOf(" @ ");
			if (atPos != -1 && atPos < sender.length() - 3) {
				this.setSender(sender.substring(atPos + 3));
				this.setText(sender.substring(0, atPos) + ": " + this.getText());
			}
			this.setShowFlag(true);
			list.add(this);
		} else {
			// 5.0以上多一行表头
			int headerLines = isApi21OrLater ? 4 : 3;
			// Lines from headerLines onward are the message candidates.
			if (bodies.size() >= headerLines) {
				List<String> newBodies = new ArrayList<String>();

				boolean isGroup = !this.getSender().toLowerCase().equals("whatsapp");
				// Example on API 21+: previous [h,h,h,h,a,b] and current [h,h,h,h,a,b,c] leave
				// only c; each old line removes one matching occurrence.
				if (lastList != null && (isGroup || !lastGroupMode)) {
					newBodies.addAll(bodies.subList(headerLines, bodies.size()));
					for (int i = headerLines; i < lastList.size(); i++) {
						newBodies.remove(lastList.get(i));
					}
				}

				// This also covers the first notification, when lastList is still null.
				if (newBodies.size() == 0) {	//最后一条内容放入
					newBodies.add(bodies.get(bodies.size() - 1));
				}

				// accepted reflects only the last line: a line without ': ' under a 'whatsapp'
				// sender leaves it false.
				accepted = false;
				for (String msg : newBodies) {
					WhatsAppParser pmi = new WhatsAppParser();
					pmi.copyFrom(this);
					// When the sender is not 'whatsapp', the line is used whole as text under the
					// copied sender; otherwise it is split at ': '.
					if (isGroup) {
						pmi.setText(msg);
						accepted = true;
					} else {
						// Example: 'Bob @ Friends: hi' gives sender Friends and text 'Bob: hi';
						// 'Bob: hi' gives sender Bob.
						int colonPos = msg.indexOf(": ");
						if (colonPos != -1) {
							String text = msg.substring(colonPos + 2);
							String sender = msg.substring(0, colonPos);
							int atPos = msg.indexOf(" @ ");
							if (atPos != -1 && atPos < sender.length() - 3) {	//看是否带有群聊的群名
								pmi.setSender(sender.substring(atPos + 3));
								pmi.setText(sender.substring(0, atPos) + ": " + text);
							} else {
								pmi.setSender(sender);
								pmi.setText(text);
							}
							accepted = true;
						} else {
							accepted = false;
						}
					}
					// Each copy is added even when its line could not be split, keeping the copied
					// sender and text.
					list.add(pmi);
				}

				// Updated only here, so other branches leave the diff baseline unchanged.
				lastList = bodies;
				lastGroupMode = isGroup;

				taken = true;
			} else if ((bodies.size() != this.getTitleLines().size() && (isApi21OrLater || bodies.size() != 0))
					|| this.getSender().toLowerCase().equals("whatsapp")
					|| this.groupChat) {
				// Too few lines to split: hidden, except on API 21+ with no body lines and no
				// subtext, where the item stays shown but emptied below.
				if (!isApi21OrLater || bodies.size() != 0 || !StringUtils.isEmpty(this.getText3())) {
					accepted = false;
				}
			} else {
				// One message whose body and title counts match: example sender Bob, text hi
				// becomes sender 'WhatsApp', text 'Bob: hi'.
				this.forcedPlain = true;
				this.forceShow();
				this.setText(this.getSender() + ": " + this.getText());
				this.setSender("WhatsApp");
				taken = true;
			}

			// The Uri key strips a group prefix the same way, so 'Bob @ Friends' is stored under
			// 'Friends'.
			String sender = this.getSender();
			int atPos = sender.indexOf(" @ ");
			if (atPos != -1 && atPos < sender.length() - 3) {
				sender = sender.substring(atPos + 3);
			}

			NotificationActionHandler content = this.getInfo().getContentAction();
			if (content != null) {
				android.content.Intent intent = content.getIntent();
				if (intent != null) {
					Uri uri = intent.getData();
					if (uri != null) {
						// The Uri is keyed by the stripped sender, so launchIntent can look it up
						// by the displayed sender. Forced plain items keep their own Uri.
						if (this.forcedPlain) {
							this.forcedUri = uri;
						} else {
							intentUris.put(sender, uri);
						}
					}
				}
			}

			if (!taken) {	//若没有显示消息内容，就删掉sender和text
				this.setSender((String) null);
				this.setText((String) null);
			}

			// Applies to this item only; the split copies already carry their own flag.
			this.setShowFlag(accepted);
		}
	}


	/**
	 * Same steps as parseWhatsAppFull without the inline-reply handling, used when the default
	 * filter does not allow the package.
	 */
	private void parseWhatsAppPlain(List<ParsedMessage> list) {
		boolean taken = false;
		boolean accepted = true;

		List<String> bodies = this.getBodyLines();
		// 5.0以上多一行表头
		int headerLines = isApi21OrLater ? 4 : 3;
		if (bodies.size() >= headerLines) {
			List<String> newBodies = new ArrayList<String>();

			boolean isGroup = !this.getSender().toLowerCase().equals("whatsapp");
			if (lastList != null && (isGroup || !lastGroupMode)) {
				newBodies.addAll(bodies.subList(headerLines, bodies.size()));
				for (int i = headerLines; i < lastList.size(); i++) {
					newBodies.remove(lastList.get(i));
				}
			}

			if (newBodies.size() == 0) {
				newBodies.add(bodies.get(bodies.size() - 1));
			}

			accepted = false;
			for (String msg : newBodies) {
				WhatsAppParser pmi = new WhatsAppParser();
				pmi.copyFrom(this);
				if (isGroup) {
					pmi.setText(msg);
					accepted = true;
				} else {
					int colonPos = msg.indexOf(": ");
					if (colonPos != -1) {
						String text = msg.substring(colonPos + 2);
						String sender = msg.substring(0, colonPos);
						int atPos = msg.indexOf(" @ ");
						if (atPos != -1 && atPos < sender.length() - 3) {
							pmi.setSender(sender.substring(atPos + 3));
							pmi.setText(sender.substring(0, atPos) + ": " + text);
						} else {
							pmi.setSender(sender);
							pmi.setText(text);
						}
						accepted = true;
					} else {
						accepted = false;
					}
				}
				list.add(pmi);
			}

			lastList = bodies;
			lastGroupMode = isGroup;

			taken = true;
		} else if ((bodies.size() != this.getTitleLines().size() && (isApi21OrLater || bodies.size() != 0))
				|| this.getSender().toLowerCase().equals("whatsapp")) {
			if (!isApi21OrLater || bodies.size() != 0 || !StringUtils.isEmpty(this.getText3())) {
				accepted = false;
			}
		} else {
			this.forcedPlain = true;
			this.forceShow();
			this.setText(this.getSender() + ": " + this.getText());
			this.setSender("WhatsApp");
			taken = true;
		}

		String sender = this.getSender();
		int atPos = sender.indexOf(" @ ");
		if (atPos != -1 && atPos < sender.length() - 3) {
			sender = sender.substring(atPos + 3);
		}

		NotificationActionHandler content = this.getInfo().getContentAction();
		if (content != null) {
			android.content.Intent intent = content.getIntent();
			if (intent != null) {
				Uri uri = intent.getData();
				if (uri != null) {
					if (this.forcedPlain) {
						this.forcedUri = uri;
					} else {
						intentUris.put(sender, uri);
					}
				}
			}
		}

		if (!taken) {
			this.setSender((String) null);
			this.setText((String) null);
		}

		this.setShowFlag(accepted);
	}

	/**
	 * Starts the app's Conversation activity for the Uri; FLAG_ACTIVITY_NEW_TASK lets a
	 * non-activity context start it. Returns false on null input or any start failure.
	 */
	private boolean openConversation(Context context, Uri uri) {
		if (context == null || uri == null) {
			return false;
		}

		Intent send = new Intent();
		ComponentName cn = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
		send.setComponent(cn);
		send.setData(uri);
		send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			context.startActivity(send);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	protected final void launchIntent() {
		boolean retVal = false;

		// The conversation is opened only when a Uri was recorded for this item or its sender;
		// otherwise the default content action is used.
		if (this.forcedUri != null || intentUris.containsKey(this.getSender())) {
			// Example: an item with sender Friends opens the Uri last stored under Friends, which
			// a later notification may have replaced.
			Uri uri = this.forcedUri != null ? this.forcedUri : intentUris.get(this.getSender());
			if (NotificationParsers.getContext() != null) {
				retVal = openConversation(NotificationParsers.getContext(), uri);
			}
		}

		if (!retVal) {
			super.launchIntent();
		}
	}
}
