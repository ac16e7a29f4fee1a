package com.torronia.screenlocker.password;

/**
 * Progress indicator of a keypad: how many digits the password has and how many are entered.
 */
public interface IndicatorView {
    void setCountNum(int num);

    void reset();

    void setIndext(int index);

    void setInputFirst(boolean inputFirst);

    void setEdit(boolean edit);
}
