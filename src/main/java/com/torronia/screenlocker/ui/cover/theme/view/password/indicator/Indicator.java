/*
 * Progress dots: total count, filled index, reset.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.indicator;

/**
 * 指示器
 */
public interface Indicator {
    void setIndext(int index);

    void reset();

    void setCountNum(int countNum);
}
