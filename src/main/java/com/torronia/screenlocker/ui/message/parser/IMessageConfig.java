/*
 * Per-package switch for message display; the library's default instance answers false for every
 * package.
 */
package com.torronia.screenlocker.ui.message.parser;

public interface IMessageConfig {
	/**判断某个应用程序是否设定允许显示消息*/
	boolean isEnabledFor(String packageName);
}
