/*
 * Orders AppLockerBean items by sort letter: equal letters give 0, "@" sorts before everything,
 * "#" after everything, and any other pair uses String.compareTo. For example, "@" vs "B" gives
 * -1, "#" vs "B" gives 1, and "#" vs "@" gives 1.
 */
package com.torronia.screenlocker.ui.cover.toolbox.index;

import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments are cast to AppLockerBean, so a list holding any other type fails
 * with ClassCastException.
 */
public class AppLockerLetterComparator implements Comparator {
    @Override
    public int compare(Object o, Object t1) {
        return compareByLetters((AppLockerBean) o, (AppLockerBean) t1);
    }


    public int compareByLetters(AppLockerBean lhs, AppLockerBean rhs) {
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
                // Reached when lhs is "#" or rhs is "@", which places lhs after rhs.
                return 1;
            }
        } else { // "@" on the left or "#" on the right sorts first
            return -1;
        }
    }
}
