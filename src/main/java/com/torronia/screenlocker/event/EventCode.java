/*
 * Declares an empty class with no constants or members.
 */
package com.torronia.screenlocker.event;

public class EventCode {

}
