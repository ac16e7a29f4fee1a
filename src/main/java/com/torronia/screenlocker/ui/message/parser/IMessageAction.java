/*
 * Supplies a resource id for the message action at a given index.
 */
package com.torronia.screenlocker.ui.message.parser;

public interface IMessageAction {
	int getActionResId(int index);
}
