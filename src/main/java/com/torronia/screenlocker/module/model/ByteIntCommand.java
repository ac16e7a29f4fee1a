/*
 * Mutable pair of an int value and a byte code; the constructor takes value first.
 */
package com.torronia.screenlocker.module.model;

public class ByteIntCommand {

    public int value;
    public byte code;

    public ByteIntCommand(int value, byte code) {
        this.code = code;
        this.value = value;
    }
}
