/*
 * DefaultMessage parsing, with priority set to 2 after construction.
 */
package com.torronia.screenlocker.ui.message.parser.model;

public class FacebookKatana extends DefaultMessage {
    public FacebookKatana() {
        super();
        setPriority(2);
    }
}
