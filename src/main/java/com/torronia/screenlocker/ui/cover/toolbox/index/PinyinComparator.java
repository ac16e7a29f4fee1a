/*
 * Orders ToolBoxApp items by their sort letters: "@" before everything, "#" after everything, and
 * the rest in plain string order.
 */
package com.torronia.screenlocker.ui.cover.toolbox.index;

import com.torronia.screenlocker.data.bean.ToolBoxApp;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        ToolBoxApp a1 = (ToolBoxApp) o1;
        ToolBoxApp a2 = (ToolBoxApp) o2;
        return compareSortLetters(a1, a2);
    }

    public int compareSortLetters(ToolBoxApp a1, ToolBoxApp a2) {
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
