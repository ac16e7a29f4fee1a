/*
 * Orders ToolBoxApp items for a recommended list. Apps whose sort letters are "*" come first; the
 * rest follow by their package's position in the order list.
 */
package com.torronia.screenlocker.ui.cover.toolbox.index;

import com.torronia.screenlocker.data.bean.ToolBoxApp;

import java.util.Comparator;
import java.util.List;

public class RecommendAppComparator implements Comparator {
    private List<String> packageOrder;

    public int compare(Object apps1, Object apps2) {
        ToolBoxApp app1 = (ToolBoxApp) apps1;
        ToolBoxApp app2 = (ToolBoxApp) apps2;
        return compareByRecommendOrder(app1, app2);
    }

    public RecommendAppComparator(List<String> order) {
        packageOrder = order;
    }

    public int compareByRecommendOrder(ToolBoxApp app1, ToolBoxApp app2) {

        if (app1.getSortLetters().equals("*") && !app2.getSortLetters().equals("*")) {
            return -1;
        } else if (!app1.getSortLetters().equals("*") && app2.getSortLetters().equals("*")) {
            return 1;
        }

        // Two "*" apps, or two non-"*" apps, reach this step. An unlisted package gets -1 from
        // indexOf, so with order [a, b] it sorts before a (index 0). Any exception makes the two
        // apps equal.
        int firstIndex;
        int secondIndex;
        try {
            firstIndex = packageOrder.indexOf(app1.getPackageName());
            secondIndex = packageOrder.indexOf(app2.getPackageName());
        } catch (Exception e) {
            return 0;
        }

        return firstIndex - secondIndex;
    }
}
