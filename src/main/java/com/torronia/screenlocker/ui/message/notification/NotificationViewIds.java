/*
 * Reads view ids from the platform's internal notification layout by reflection. Getters then pick
 * text out of a map from view id to displayed string. Static fields are filled in declaration
 * order when the class loads. A failed lookup yields -1, so the getter for a missing id reads key
 * -1 and normally gets null.
 */
package com.torronia.screenlocker.ui.message.notification;

import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class helps obtain the String from some of the Notification views
 */
public final class NotificationViewIds {
  static final int titleId = lookupResourceId("title");

  static final int textId = lookupResourceId("text");

  private static final int text2Id = lookupResourceId("text2");

  private static final int infoId = lookupResourceId("info");

  static final int bigTextId = lookupResourceId("big_text");

  static final int[] inboxTextIds;
  private static final SparseArray<String> idNames;
  private static final String[] fallbackIdNames = new String[] {"line1", "line3", "inbox_end_pad", "inbox_more", "content", "text1"};
  static {
    inboxTextIds = new int[7];
    for (int i = 0; i < inboxTextIds.length; i++) {
      int id = lookupResourceId("inbox_text" + i);
      inboxTextIds[i] = id;
    }

    // Built from fields declared earlier, so they are already set; several failed lookups share
    // key -1, and the last put wins.
    idNames = new SparseArray<String>();
    idNames.put(titleId, "title");
    idNames.put(textId, "text");
    idNames.put(text2Id, "text2");
    idNames.put(infoId, "info");
    idNames.put(bigTextId, "big_text");
    for (int i = 0; i < inboxTextIds.length; i++) {
      idNames.put(inboxTextIds[i], "inbox_text" + i);
    }
    // Fallback names are recorded only when found, so unlike the main ids they never add a -1 key.
    for (String nameId : fallbackIdNames) {
      int id = lookupResourceId(nameId);
      if (id >= 0) {
        idNames.put(id, nameId);
      }
    }
  }

  /**
   * Any failure, such as a missing class or field, prints the stack trace and yields -1.
   */
  private static int lookupResourceId(String name) {
    int result = -1;
    try {
      Field field = Class.forName("com.android.internal.R$id").getDeclaredField(name);
      result = (Integer) field.get(null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static String getTitle(Map<Integer, String> viewMap) {
    return viewMap.get(titleId);
  }

  public static String getText(Map<Integer, String> viewMap) {
    return viewMap.get(textId);
  }

  public static String getText2(Map<Integer, String> viewMap) {
    return viewMap.get(text2Id);
  }

  public static String getBigText(Map<Integer, String> viewMap) {
    return viewMap.get(bigTextId);
  }

  /**
   * Collects lines from inbox_text0 upward and stops at the first id absent from the map, so a gap
   * drops every later line, and an empty map gives an empty list.
   */
  public static List<String> getInboxLines(final Map<Integer, String> viewMap) {
    List<String> result = new ArrayList<String>();
    for (int inboxTextId : inboxTextIds) {
      if (!viewMap.containsKey(inboxTextId))
        break;
      result.add(viewMap.get(inboxTextId));
    }
    return result;
  }

}
