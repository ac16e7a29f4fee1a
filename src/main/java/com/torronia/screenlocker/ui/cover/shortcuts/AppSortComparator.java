/*
 * Orders shortcut apps by their sort letter for the shortcuts grid, comparing letters as plain
 * strings except for the '@' and '#' cases.
 */
package com.torronia.screenlocker.ui.cover.shortcuts;

import com.torronia.screenlocker.data.bean.ShortcutsApp;

import java.util.Comparator;

public class AppSortComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator, so an element that is not a ShortcutsApp fails with ClassCastException.
        return compareApps((ShortcutsApp) o1, (ShortcutsApp) o2);
    }

    // "@" sorts first, "#" sorts last, other letters alphabetically
    public int compareApps(ShortcutsApp appBean1, ShortcutsApp appBean2) {
        // Equal letters compare as 0, so under a stable sort a header and its apps keep their
        // input order.
        if (appBean1.getSortLetters().equals(appBean2.getSortLetters())) {
            return 0;
        }
        if (appBean1.getSortLetters().equals("@")
                || appBean2.getSortLetters().equals("#")) {
            return -1;
        } else if (appBean1.getSortLetters().equals("#")
                || appBean2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return appBean1.getSortLetters().compareTo(
                    appBean2.getSortLetters());
        }
    }
}
