/*
 * Holds a compiled Pattern, which must not be null (otherwise IllegalArgumentException), under the
 * name kept by BaseMatcher.
 */
package com.torronia.screenlocker.utils.matcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternMatcher extends BaseMatcher
{
    private Pattern pattern;

    public PatternMatcher(String name, Pattern _pattern) {
        super(name);
        if (_pattern == null)
            throw new IllegalArgumentException("_pattern must not be null");
        pattern = _pattern;
    }

    /**
     * Uses Matcher.matches, so the whole input must fit: the pattern a+ accepts aaa but not aab.
     */
    public boolean matches2(String input) {
        Matcher m = pattern.matcher(input);
        if (m.matches())
            return true;
        return false;
    }
}
