/*
 * Declares callbacks for cover view state, widget, slide and unlock changes, and for the cover
 * being shown, hidden or closed.
 */
package com.torronia.screenlocker.operator.cover.Listener;

/**
 * 界面回调接口类，用于响应界面状态事件
 */
public interface ICover {
    void onStateChanged(byte coverViewState);

    void onWidgetChanged(int widgetId, byte widgetState);

    void onSlideChanged(byte mUnlockSlideState);

    void onUnlockChanged(byte status);

    void onCoverShown(byte screenStatus);

    void onCoverHidden(byte screenStatus);

    void onCoverClosed(byte screenStatus);
}
