/*
 * Empty class with no members and no behavior.
 */
package com.torronia.screenlocker.ui.message.parser;

public class MessageUtils {
}
