/*
 * Returns a new list of the first list's elements, kept in order with duplicates, that also occur
 * in the second.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    public static List intersect(List a, List b) {
        Object[] arr1 = new Object[a.size()];
        List<Object> g = new ArrayList<>(Arrays.asList(arr1));
        Collections.copy(g, a);
        g.retainAll(b);
        return g;
    }
}
