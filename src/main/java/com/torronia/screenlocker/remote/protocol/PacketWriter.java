package com.torronia.screenlocker.remote.protocol;

/**
 * The lock cover's lifecycle: create, show, resume, hide, pause, destroy, and commands.
 */
public interface PacketWriter {
    void onShow(byte b);

    /**
     * Passes on a command (a ByteIntCommand's code, with its value as position).
     */
    void onCommand(int position, byte b);

    void onResume(byte b);
    void onHide(byte b);
    void onPause(byte b);
    void onDestroy(byte b);
    void onCreate(byte b);
}
