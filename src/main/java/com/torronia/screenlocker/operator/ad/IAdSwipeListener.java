/*
 * Callback pair reporting when an ad swipe starts and ends.
 */
package com.torronia.screenlocker.operator.ad;

/**
 * 广告滑动监听
 */
public interface IAdSwipeListener {

    void onAdSwipeStart();

    void onAdSwipeEnd();
}
