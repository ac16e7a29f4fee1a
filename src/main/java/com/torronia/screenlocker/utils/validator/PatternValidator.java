/*
 * Tests strings against a required regex, keeping the constructor's text in the base class;
 * validate succeeds only on a full match.
 */
package com.torronia.screenlocker.utils.validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternValidator extends Validator {

    private Pattern pattern;

    public PatternValidator(String text, Pattern pattern) {
        super(text);
        if(pattern == null)
            throw new IllegalArgumentException("_pattern must not be null");
        this.pattern = pattern;
    }

    public boolean validate(String s) {
        Matcher matcher = this.pattern.matcher(s);
        // matches() needs the whole input to fit, so a pattern found only inside a substring gives
        // false.
        return matcher.matches();
    }


}
