/*
 * Declares a contract for adding apps one at a time, refreshing and resetting.
 */
package com.torronia.screenlocker.ui.cover.shortcuts.impl;

import com.torronia.screenlocker.data.bean.ShortcutsApp;

public interface IShortcutsAppClassIfy {

    public void refresh();

    public void reset();

    public void addApp(ShortcutsApp app);
}
