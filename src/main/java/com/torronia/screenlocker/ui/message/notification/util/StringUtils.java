/*
 * Null-safe emptiness checks: isBlank also treats whitespace-only strings as empty, isEmpty does
 * not.
 */
package com.torronia.screenlocker.ui.message.notification.util;

public class StringUtils {

  public static boolean isBlank(String inputStr) {
    return null == inputStr || inputStr.trim().length() == 0;
  }

  public static boolean isEmpty(CharSequence charSequence) {
    return charSequence == null || charSequence.length() == 0;
  }

}
