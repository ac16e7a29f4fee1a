/*
 * Carries only the index of a shortcut, held in one public int.
 */
package com.torronia.screenlocker.operator.event;

/**
 * 按钮变更事件
 */
public class ShortcutsAppChangeEvent {
    public int shortcutIndex;

    public ShortcutsAppChangeEvent(int shortcutIndex) {
        this.shortcutIndex = shortcutIndex;
    }
}
