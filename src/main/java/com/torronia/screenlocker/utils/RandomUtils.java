package com.torronia.screenlocker.utils;

import java.util.Random;

/**
 * Random helpers; each call builds a new Random.
 */
public class RandomUtils {
    public static int randomBelow(final int max) {
        return randomInRange(0, max);
    }

    /**
     * Returns a value in [min, max), with max excluded; equal bounds give min and reversed bounds
     * give 0.
     */
    public static int randomInRange(int min, int max) {
        if (min > max) return 0;
        if (min == max) return min;
        return (min + new Random().nextInt(max - min));
    }

    /**
     * Select totalLen from keys randomly
     */
    public static int[] pickRandomElements(int[] keys, int totalLen) {
        // Null keys or a negative count give null; a count of zero gives an empty array.
        if (keys == null || totalLen < 0) return null;
        int keysLen = keys.length;
        // A request for more elements than keys exist gives null.
        if (keysLen < totalLen) return null;

        int[] result = new int[totalLen];

        // we pick total element
        for (int k = 1; k <= totalLen; k++) {
            // Index is drawn from [0, keysLen - k], so every unpicked slot, including keysLen - k,
            // can be chosen; e.g. 5 keys, k = 1 picks from indices 0..4.
            int randomIndex = RandomUtils.randomBelow(keysLen - k + 1);

            // record the selected result
            result[k - 1] = keys[randomIndex];

            // Set the selected to the last reserved position.
            int tmp = keys[keysLen - k];
            // Swapping the pick into the tail keeps it out of later draws; the caller's keys array
            // is reordered in place.
            keys[keysLen - k] = keys[randomIndex];
            keys[randomIndex] = tmp;

        }
        return result;
    }
}
