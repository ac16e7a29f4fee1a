package com.torronia.screenlocker.helper;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name, greatest first: for the intruder photos, named yyyyMMddHHmmss, the newest
 * comes first.
 */
public class FileNameComparator implements Comparator<File> {
    @Override
    public int compare(File lhs, File rhs) {
        return rhs.getName().compareTo(lhs.getName());
    }
}
