/*
 * Callbacks for checking an entered password: supply the stored password and receive check
 * results, input-state changes and length changes.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.listener;

public interface ICheckPassword {
    String getPassword();

    void onPasswordChecked(int remainCount, int nextState);

    void onPasswordEntered(String password);

    void onInputChanged(int from, int newState);

    void onPasswordLengthChanged(int length);
}
