package com.torronia.screenlocker.ui.cover.toolbox.index;

import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;

import java.util.Comparator;

/**
 * Orders beans by their sort letters, with "@" entries always first and "#" entries always last.
 */
public class AppComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        AppLockerBean a1 = (AppLockerBean) o1;
        AppLockerBean a2 = (AppLockerBean) o2;

        return compareSortLetters(a1, a2);
    }

    public int compareSortLetters(AppLockerBean a1, AppLockerBean a2) {
        // The "@" and "#" checks run before the string compare, so a bucket beats any letter; two
        // beans with the same letters give 0.
        if (a1.getSortLetters().equals(a2.getSortLetters())) {
            return 0;
        } else if (a1.getSortLetters().equals("@") || a2.getSortLetters().equals("#")) {
            return -1;
        } else if (a1.getSortLetters().equals("#") || a2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return (a1.getSortLetters().compareTo(a2.getSortLetters()));
        }
    }
}
