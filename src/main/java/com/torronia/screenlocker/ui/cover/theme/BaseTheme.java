/*
 * Defines the abstract base for lock-screen themes, which also take device-locked events and cover
 * callbacks through the two interfaces they implement. A subclass binds to a view, keeps a byte
 * style flag, takes a pass-code listener and drives its own visual and input state.
 */
package com.torronia.screenlocker.ui.cover.theme;

import android.view.View;

import com.torronia.screenlocker.operator.cover.DeviceLockedManager;
import com.torronia.screenlocker.operator.cover.Listener.ICover;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IPassCodeListener;

/**
 * Base theme.
 */
public abstract class BaseTheme implements DeviceLockedManager.IDeviceLockedListener, ICover {

    /**
     * Attaches the view.
     *
     * @param view
     */
    public abstract void attachView(final View view);

    /**
     * Get current theme style flag.
     */
    public abstract byte getStyleFlag();

    /**
     * Set theme style.
     */
    public abstract void setStyle(final byte style);

    /**
     * Set style flag.
     */
    public abstract void setStyleFlagAt(final int loadType, final byte values);

    /**
     * Sets password listener.
     */
    public abstract void setPassCodeListener(IPassCodeListener listener);


    /**
     * These protected toggles are visible only to subclasses and to classes in this package, so
     * other callers work through the public methods.
     */
    protected abstract void setTouchEnabled(final boolean enabled);

    protected abstract void setHintVisible(final boolean visible);

    protected abstract void setErrorVisible(final boolean visible);

    protected abstract void resetState();

    protected abstract void setScreenOn(boolean on);

    public abstract int getThemeType();
}
