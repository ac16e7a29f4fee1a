/*
 * Callback that receives each key press with its key code.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.listener;

public interface IKeyboard {
    void onKeyPressed(String monitor, int keyCode);
}
