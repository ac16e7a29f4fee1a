/*
 * Receives each password-setting step and the final result.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.listener;

public interface ISettingPassword {
    void onSettingStep(int step);

    void onSettingResult(int result,String password);
}
