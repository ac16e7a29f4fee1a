/*
 * Marker interface with no members, so implementing it adds no behavior.
 */
package com.torronia.screenlocker.ui.message.parser;

public interface IMessageObserver {

}
