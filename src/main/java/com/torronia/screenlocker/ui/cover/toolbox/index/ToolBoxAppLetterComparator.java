package com.torronia.screenlocker.ui.cover.toolbox.index;

import com.torronia.screenlocker.data.bean.ToolBoxApp;

import java.util.Comparator;

public class ToolBoxAppLetterComparator implements Comparator {
    @Override
    public int compare(Object o, Object t1) {
        return compareByLetters((ToolBoxApp) o, (ToolBoxApp) t1);
    }


    /**
     * Puts "@" entries first and "#" entries last; all other keys, including "*", use
     * String.compareTo.
     */
    public int compareByLetters(ToolBoxApp lhs, ToolBoxApp rhs) {
        // Equal letters give 0 (as in AppSortComparator), so the stable sort keeps each header
        // ahead of its apps, "#" ones included.
        if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
            return 0;
        }
        if (!lhs.getSortLetters().equals("@")
                && !rhs.getSortLetters().equals("#")) {
            if (!lhs.getSortLetters().equals("#")
                    && !rhs.getSortLetters().equals("@")) {
                // compare char
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            } else {
                return 1;
            }
        } else { // "@" on the left or "#" on the right sorts first
            return -1;
        }
    }
}
