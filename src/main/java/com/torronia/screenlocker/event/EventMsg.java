/*
 * Holds one event as a plain mutable object. The int type is set by the constructor, while the int
 * argument and the object payload stay at their defaults until assigned.
 */
package com.torronia.screenlocker.event;

/**
 * Event实体类
 */
public class EventMsg {
    /**
     * 事件类型
     */
    public int type;
    /**
     * 事件传递的简单数据
     */
    public int arg;
    /**
     * 事件传递的数据对象
     */
    public Object data;

    public EventMsg(int type) {
        this.type = type;
    }

    /**
     * 获取事件传递的类型
     *
     * @return 事件类型
     */
    public int getType() {
        return type;
    }
}
