package com.torronia.screenlocker.remote.protocol;

/**
 * A reader is also a writer, so it inherits every lifecycle method and adds only the version query.
 */
public interface PacketReader extends PacketWriter {
    int getVersion();
}
