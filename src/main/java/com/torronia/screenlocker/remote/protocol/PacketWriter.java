package com.torronia.screenlocker.remote.protocol;

/**
 * Contract for writing single bytes into a packet; each method names the field the byte goes to.
 */
public interface PacketWriter {
    void writeFlag(byte b);

    /**
     * Overwrites the byte at an absolute position rather than appending.
     */
    void writeAt(int position, byte b);

    void writeMode(byte b);
    void writeType(byte b);
    void writeState(byte b);
    void writeByte(byte b);
    void write(byte b);
}
