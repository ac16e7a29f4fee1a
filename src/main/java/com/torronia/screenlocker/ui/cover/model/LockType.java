/*
 * Declares a class with no fields or methods, so its instances carry no state.
 */
package com.torronia.screenlocker.ui.cover.model;

public class LockType {
}
