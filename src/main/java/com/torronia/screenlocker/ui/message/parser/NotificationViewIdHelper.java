/*
 * Resolves the framework's internal view ids for notification text fields once, by reflection. It
 * then reads those fields from a map of view id to extracted text. The ids are computed by static
 * initializers in declaration order, so inboxTextIds is filled before idNames is built from it.
 * Any name the platform lacks resolves to -1.
 */
package com.torronia.screenlocker.ui.message.parser;

import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NotificationViewIdHelper {

    private static final int titleId = findIdResource("title");

    private static final int textId = findIdResource("text");

    private static final int text2Id = findIdResource("text2");

    private static final int infoId = findIdResource("info");

    private static final int bigTextId = findIdResource("big_text");

    private static final String[] fallbackIdNames = new String[]{
            "line1", "line3", "inbox_end_pad",
            "inbox_more", "content", "text1"
    };

    /**
     * Seven slots, holding the ids for inbox_text0 through inbox_text6 in that order.
     */
    private static final int[] inboxTextIds = new int[7];
    static {
        for (int i = 0; i < inboxTextIds.length; i++) {
            inboxTextIds[i] = findIdResource("inbox_text" + i);
        }
    }

    private static final SparseArray<String> idNames = new SparseArray<>();

    static {
        idNames.put(titleId, "title");
        idNames.put(textId, "text");
        idNames.put(text2Id, "text2");
        idNames.put(infoId, "info");
        idNames.put(bigTextId, "big_text");
        for (int i = 0; i < inboxTextIds.length; i++) {
            idNames.put(inboxTextIds[i], "inbox_text" + i);
        }
        for (String resName : fallbackIdNames) {
            int id = findIdResource(resName);
            if (id >= 0) {
                idNames.put(id, resName);
            }
        }
    }

    // Looks up a framework view id by name via reflection; -1 if unavailable
    private static int findIdResource(String name) {
        try {
            Class<?> cls = Class.forName("com.android.internal.R$id");
            Field field = cls.getDeclaredField(name);
            return (Integer) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Each getter returns null when the map has no entry for that id.
     */
    public static String getTitle(Map<Integer, String> idMap) {
        return idMap.get(titleId);
    }

    public static String getText(Map<Integer, String> idMap) {
        return idMap.get(textId);
    }

    public static String getText2(Map<Integer, String> idMap) {
        return idMap.get(text2Id);
    }

    public static String getBigText(Map<Integer, String> idMap) {
        return idMap.get(bigTextId);
    }

    /**
     * Collects inbox lines in order and stops at the first id that is missing from the map. A map
     * holding inbox_text0 and inbox_text2 but not inbox_text1 yields only the text for
     * inbox_text0. A present key mapped to null adds a null entry.
     */
    public static List<String> getInboxTexts(Map<Integer, String> idMap) {
        List<String> inboxTexts = new ArrayList<>();
        for (int id : inboxTextIds) {
            if (!idMap.containsKey(id)) {
                break;
            }
            inboxTexts.add(idMap.get(id));
        }
        return inboxTexts;
    }
}
