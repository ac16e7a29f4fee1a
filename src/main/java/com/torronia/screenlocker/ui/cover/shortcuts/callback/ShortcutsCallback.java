/*
 * Callbacks for the shortcuts panel appearing, disappearing, and a listed app being picked.
 */
package com.torronia.screenlocker.ui.cover.shortcuts.callback;

import com.torronia.screenlocker.data.bean.ShortcutsApp;

public interface ShortcutsCallback {

    void onShortcutsShown();

    void onShortcutsHidden();

    void onAppSelected(ShortcutsApp app);
}
