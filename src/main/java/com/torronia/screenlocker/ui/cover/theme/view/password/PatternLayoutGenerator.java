package com.torronia.screenlocker.ui.cover.theme.view.password;

import com.torronia.screenlocker.ui.cover.theme.view.password.point.Point2;
import com.torronia.screenlocker.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * random pattern layout generator
 */

public class PatternLayoutGenerator {

    private static List<Character> digits = new ArrayList<Character>();
    static {
        digits.clear();
        for (char c = '0'; c <= '9'; c++) {
            digits.add(c);
        }
    }

    /**
     * Shuffles the shared digit list and splits it into groups of 3, 2, 3 and 2, which together
     * cover all ten digits exactly once.
     */
    private static List[] createGroups() {
        Collections.shuffle(digits);

        // group 1 digits[0:2]
        List<Character> group1 = new ArrayList<Character>();
        group1.add(digits.get(0));
        group1.add(digits.get(1));
        group1.add(digits.get(2));
        // group 2 digits[3:4]
        List<Character> group2 = new ArrayList<Character>();
        group2.add(digits.get(3));
        group2.add(digits.get(4));
        // group 3 digits[5:7]
        List<Character> group3 = new ArrayList<Character>();
        group3.add(digits.get(5));
        group3.add(digits.get(6));
        group3.add(digits.get(7));
        // group 4 digits[8:9]
        List<Character> group4 = new ArrayList<Character>();
        group4.add(digits.get(8));
        group4.add(digits.get(9));

        return new List[] { group1, group2, group3, group4 };
    }

    /**
     * Copies one random digit from group 1 into group 2, and one from group 3 into group 4, giving
     * group sizes 3, 3, 3 and 3.
     */
    public static  List[]  generateLayout() {
        List[] lists = createGroups();

        // share 1 element between group 1 and 2
        int elem = RandomUtils.randomBelow(3);
        Object e = lists[0].get(elem);
        lists[1].add(e);
        // share 1 element between group 3 and 4
        elem = RandomUtils.randomBelow(3);
        e = lists[2].get(elem);
        lists[3].add(e);

        return lists;
    }

    /**
     * Requires exactly four groups, otherwise returns null. The fixed index-1 moves assume each
     * group has at least three entries, and that the element at index 0 is the shared one that
     * balanceGroups moved to the front.
     */
    public static List[] shuffleLayout(List[] entries) {
        if (entries == null || entries.length != 4) {
            return null;
        }

        List[] lists = new ArrayList[4];
        Arrays.asList(entries).toArray(lists);

        balanceGroups(lists, 0, 1);
        balanceGroups(lists, 0, 2);
        balanceGroups(lists, 0, 3);

        // move the second element of group1 to group3
        Object e12 = lists[0].get(1);
        // Removes by value, so if a digit appears twice in the group, the first copy goes.
        lists[0].remove(e12);
        lists[2].add(e12);
        // move the next second element of group1 to group4
        e12 = lists[0].get(1);
        lists[0].remove(e12);
        lists[3].add(e12);

        // move the second element of group2 to group3
        e12 = lists[1].get(1);
        lists[1].remove(e12);
        lists[2].add(e12);
        // move the next second element of group2 to group4
        e12 = lists[1].get(1);
        lists[1].remove(e12);
        lists[3].add(e12);

        // move the second element of group3 to group1
        e12 = lists[2].get(1);
        lists[2].remove(e12);
        lists[0].add(e12);
        // move the next second element of group3 to group2
        e12 = lists[2].get(1);
        lists[2].remove(e12);
        lists[1].add(e12);

        // move the second element of group4 to group1
        e12 = lists[3].get(1);
        lists[3].remove(e12);
        lists[0].add(e12);
        // move the next second element of group4 to group2
        e12 = lists[3].get(1);
        lists[3].remove(e12);
        lists[1].add(e12);

        // shuffle elements in each group
        for (List l : lists) {
            Collections.shuffle(l);
        }
        return lists;
    }

    /**
     * Checks whether the pattern can be split, in order, into non-empty runs of characters, one
     * run for each '#'-separated group, with each run drawn only from its own group. The check is
     * a reachability walk over (pattern index, group index) pairs.
     */
    public static boolean isPatternMatch(String layout, String pattern) {
        String[] groups = layout.split("#");
        int patternLen = pattern.length();
        int layoutLen = groups.length;
        Set<Point2> from = new HashSet<Point2>();
        Set<Point2> to = new HashSet<Point2>();
        if (!(
                patternLen > 0 && layoutLen > 0 &&
                        patternLen >= layoutLen &&
                        groups[0].contains(""+pattern.charAt(0)) )) {
            return false;
        }
        from.add(new Point2(0, 0));
        // Each round advances the pattern index by one, so the loop ends after at most patternLen
        // rounds.
        while (true) {
            Iterator<Point2> it = from.iterator();
            while (it.hasNext()) {
                Point2 p = it.next();
                if (p.x + 1 < patternLen &&
                        groups[p.y].contains(""+pattern.charAt(p.x + 1))) {
                    to.add(new Point2(p.x + 1, p.y));
                }
                if (p.x + 1 < patternLen &&
                        p.y + 1 < layoutLen &&
                        groups[p.y + 1].contains(""+pattern.charAt(p.x + 1))) {
                    to.add(new Point2(p.x + 1, p.y + 1));
                }
            }
            if (to.size() > 0) {
                from.clear();
                from.addAll(to);
                to.clear();
                continue;
            } else {
                break;
            }
        }

        // from set contains Point2(patternLen - 1, layoutLen - 1)?
        Iterator<Point2> it = from.iterator();
        while (it.hasNext()) {
            Point2 p = it.next();
            if (p.x == patternLen - 1 && p.y == layoutLen - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * If the two groups share exactly one element, moves it to the front of both
     * and then balances the remaining pair of groups.
     */
    private static void balanceGroups(List[] groups, int from, int to) {
        List shared = CollectionUtils.intersect(groups[from], groups[to]);
        if (shared.size() == 1) {
            groups[from].remove(shared.get(0));
            groups[from].add(0, shared.get(0));
            groups[to].remove(shared.get(0));
            groups[to].add(0, shared.get(0));
            if (to == 1) {
                balanceGroups(groups, 2, 3);
            } else if (to == 2) {
                balanceGroups(groups, 1, 3);
            } else if (to == 3) {
                balanceGroups(groups, 1, 2);
            }
        }
    }

}
