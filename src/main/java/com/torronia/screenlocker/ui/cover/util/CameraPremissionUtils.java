/*
 * Declares an empty public class that has no fields, methods or behavior.
 */
package com.torronia.screenlocker.ui.cover.util;

public class CameraPremissionUtils {
}
