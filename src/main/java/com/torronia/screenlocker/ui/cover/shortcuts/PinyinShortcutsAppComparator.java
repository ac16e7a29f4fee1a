package com.torronia.screenlocker.ui.cover.shortcuts;

import com.torronia.screenlocker.data.bean.ShortcutsApp;

import java.util.Comparator;

/**
 * 根据拼音来排列ListView里面的数据类
 */
public class PinyinShortcutsAppComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be ShortcutsApp, or the cast throws ClassCastException.
        return compareSortLetters((ShortcutsApp) o1, (ShortcutsApp) o2);
    }

    public int compareSortLetters(ShortcutsApp o1, ShortcutsApp o2) {
        // "@" sorts first and "#" sorts last; entries with the same letter, such as two "@"
        // entries, compare as equal.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
