/*
 * Configures a password component's maximum length and mode, registers check and setting
 * listeners, and clears entry.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.listener;

public interface IPasswordManager {

    void setMaxLength(int maxLength);

    void setMode(int newMode);

    void registerCheckListener(ICheckPassword checkListener);

    void registerSettingListener(ISettingPassword settingListener);

    void clearPassword();

}
