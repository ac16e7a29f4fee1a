/*
 * Holds a public byte state and byte level, both filled in by its constructor.
 */
package com.torronia.screenlocker.operator.event;

/**
 * 处理界面事件
 *
 */
public class CoverEvent {
    public byte state;
    public byte level;

    public CoverEvent(byte state, byte level) {
        this.state = state;
        this.level = level;
    }
}
