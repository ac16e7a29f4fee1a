/*
 * Base for toolbox shortcuts: holds the status listener they notify and the flag that keeps their
 * watchers from registering twice.
 */
package com.torronia.screenlocker.ui.cover.toolbox;

public abstract class BaseShortcut implements IToolShortcut {

    protected boolean registered;

    protected OnToolShortcutStatusChange statusListener;

    public BaseShortcut() {
        registered = false;
    }

    public void setStatusChangeListener(OnToolShortcutStatusChange listener) {
        this.statusListener = listener;
    }
}
