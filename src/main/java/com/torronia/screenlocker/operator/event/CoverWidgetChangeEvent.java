/*
 * Carries a widget id and a byte widget state; the constructor takes the id first, then the state.
 */
package com.torronia.screenlocker.operator.event;

/**
 * Widget切换 事件
 */
public class CoverWidgetChangeEvent {

    public byte widgetState;
    public int widgetId;


    public CoverWidgetChangeEvent(int widgetId, byte widgetState) {
        this.widgetState = widgetState;
        this.widgetId = widgetId;
    }

}
