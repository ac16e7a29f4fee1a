/*
 * Base notification parser whose id is supplied by subclasses through the protected constructor.
 */
package com.torronia.screenlocker.ui.message.parsers;

public class ParameterizedMessage extends BaseNotificationParser {

    protected ParameterizedMessage(int id) {
        super(id);
    }
}
