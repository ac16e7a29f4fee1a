/*
 * Empty marker interface that BaseShortcut implements for toolbox shortcuts.
 */
package com.torronia.screenlocker.ui.cover.toolbox;

public interface IToolShortcut {

}
