/*
 * Puts items whose sort letter is "*" ahead of all others. When both items are on the same side,
 * they are ordered by the difference of their packages' positions in the recommend list. A package
 * missing from the list has index -1, so it sorts before listed ones. For example, with the list
 * [a, b, c], comparing c against a gives 2 - 0 = 2, which puts c after a; two unlisted packages
 * give 0, leaving their order to the stable sort.
 */
package com.torronia.screenlocker.ui.cover.toolbox.index;

import com.torronia.screenlocker.data.bean.ToolBoxApp;

import java.util.Comparator;
import java.util.List;

public class RecommendFirstComparator implements Comparator {
    /**
     * The list order defines the ranking; earlier entries sort first.
     */
    private List<String> recommendPkgs;

    @Override
    public int compare(Object o, Object t1) {
        return compareRecommended((ToolBoxApp) o, (ToolBoxApp) t1);
    }


    public RecommendFirstComparator(List<String> recommends) {
        this.recommendPkgs = recommends;
    }
    public int compareRecommended(ToolBoxApp lhs, ToolBoxApp rhs) {
        int index = 0;

        if ( lhs.getSortLetters().equals("*") && !rhs.getSortLetters().equals("*")) {
            return -1;
        } else if (!lhs.getSortLetters().equals("*") && rhs.getSortLetters().equals("*")) {
            return 1;
        } else {
            // If indexOf throws, index stays 0, and the pair is treated as equal.
            try {
                index = recommendPkgs.indexOf(lhs.getPackageName()) - recommendPkgs.indexOf(rhs.getPackageName());
            } catch (Exception e) {
            }
        }
        return index;
    }
}
