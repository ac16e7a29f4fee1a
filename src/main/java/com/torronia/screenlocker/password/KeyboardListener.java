package com.torronia.screenlocker.password;

/**
 * Hears the whole input of a keypad after every change.
 */
public interface KeyboardListener {
    void onInputChanged(String input);
}
