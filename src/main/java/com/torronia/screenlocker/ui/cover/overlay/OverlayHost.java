package com.torronia.screenlocker.ui.cover.overlay;

/**
 * Manages pages and displays them in a container layout. What's more a dismiss method is
 * offered to exit a page or the whole container
 */

public interface OverlayHost {

    /**
     * Returns the container to its initial state and removes child views accordingly
     *
     * @param animated Show exit animations on pages if available
     */
    boolean dismiss(boolean animated);

}
