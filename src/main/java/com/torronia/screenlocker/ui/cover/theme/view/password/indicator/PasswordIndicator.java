/*
 * Lets the password view set its length, clear progress and show digits entered.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.indicator;

/**
 * 密码输入进度指示器
 *
 */

public interface PasswordIndicator {

    void setCountNum(int newCountNum);

    void reset();

    void setIndext(int pointCount);
}
