/*
 * Abstract base for a cover theme that joins the lock-stop listener and packet writer contracts
 * with hooks for page transitions, pager position and scroll reason, and password callback wiring;
 * it holds no state, and CoverThemeBase implements all of these against its view pager.
 */
package com.torronia.screenlocker.ui.cover.theme;

import android.view.View;

import com.torronia.screenlocker.remote.protocol.PacketWriter;
import com.torronia.screenlocker.lockcontrol.LockStopController;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.FingerprintCallback;

public abstract class ThemeScrollController implements LockStopController.LockStopListener, PacketWriter {

    /**
     * CoverThemeBase.onCommand passes position == 0 as the smooth flag, and its implementations
     * also use it as the shader target.
     */
    protected abstract void onPageEnter(boolean smooth);

    protected abstract void onPageLeave(boolean smooth);

    protected abstract void onPageFling(boolean smooth);

    protected abstract void onPageRelease(boolean smooth);

    protected abstract void recycle();

    public abstract void attachView(View view);

    public abstract int getCurrentItem();

    public abstract void scrollToPage(int position, byte bPacket);

    public abstract byte getScrollReason();

    public abstract void setScrollReason(byte bPacket);

    public abstract void onPasswordEvent(FingerprintCallback fpCallback);
}
