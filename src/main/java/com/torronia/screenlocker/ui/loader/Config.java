/*
 * Holds a shared, mutable default platform list containing the bytes 1 and 3.
 */
package com.torronia.screenlocker.ui.loader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Config {
    public static List<Byte> defaultPlatforms = new ArrayList<>(Arrays.asList((byte) 1, (byte) 3));
}
