/*
 * Integer event type plus flags and an untyped payload, passed to handlers.
 */
package com.torronia.screenlocker.event;

public class Event {
    public int type;
    public int flags=0;
    public Object payload;

    public Event(int type) {
        this.type = type;
    }

    public int getType(){
        return type;
    }
}
