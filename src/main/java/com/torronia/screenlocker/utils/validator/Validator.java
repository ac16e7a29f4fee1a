/*
 * Abstract base storing a text value that subclasses pass in through the constructor.
 */
package com.torronia.screenlocker.utils.validator;

public abstract class Validator {

    protected String text;

    public Validator(String text) {
        this.text = text;
    }

}
