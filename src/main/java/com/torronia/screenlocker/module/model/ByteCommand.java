/*
 * Mutable pair of a byte code and a byte flag; the constructor takes code first.
 */
package com.torronia.screenlocker.module.model;

public class ByteCommand {
    public byte flag;
    public byte code;

    public ByteCommand(byte code, byte flag) {
        this.code = code;
        this.flag = flag;
    }
}
