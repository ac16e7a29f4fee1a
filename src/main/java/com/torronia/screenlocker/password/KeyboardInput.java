package com.torronia.screenlocker.password;

/**
 * A keypad: its keys call onKeyInput, and the collected input is reported to the listener.
 */
public interface KeyboardInput {
    void setKeyBoardListener(KeyboardListener keyboardListener);

    void onKeyInput(String s);

    void delete();

    void clear();
}
