/*
 * Listener for passcode entry: digit count changes, errors with a total, completed and cleared
 * codes.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.listener;

public interface IPassCodeListener {
    void onDigitChanged(int count);

    void onPassCodeError(int error, int total);

    void onPassCodeEntered(String password);

    void onPassCodeCleared();

    void onPassCodeChanged(int preCount, int newCount);
}
