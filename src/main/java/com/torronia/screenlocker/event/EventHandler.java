/*
 * Base class for event subscribers: type selects which dispatches reach it, priority orders it
 * among handlers of that type, and mode picks the thread EventDispatcher runs it on.
 */
package com.torronia.screenlocker.event;

public abstract class EventHandler {

    /**
     * Sorted by subtraction in EventDispatcher.register, so larger values are handled first; the
     * one-argument constructor uses 0.
     */
    private int priority;
    private int type;
    private boolean consumed = false;
    // 0: main thread, 1: calling thread, 2: background thread
    private byte mode = 1;

     public int getPriority() {
        return priority;
    }

    public EventHandler(int type, int priority) {
        this.type = type;
        this.priority = priority;
    }

    public EventHandler(int type) {
        this(type,0);
    }

    public int getType(){
        return type;
    }

    public abstract void handle(Event event) ;

    public boolean isConsumed(){
        return consumed;
    }

    public byte getMode() {
        return mode;
    }
}
