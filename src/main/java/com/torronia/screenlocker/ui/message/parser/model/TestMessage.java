/*
 * A silent test message whose sender embeds the current time in milliseconds, so instances made at
 * different milliseconds differ.
 */
package com.torronia.screenlocker.ui.message.parser.model;

public class TestMessage extends AbstractMessage {
    public TestMessage() {
        this.setSender("title" + System.currentTimeMillis());
        this.setContent("content");
    }

    @Override
    public boolean isSilent() {
        return true;
    }
}
