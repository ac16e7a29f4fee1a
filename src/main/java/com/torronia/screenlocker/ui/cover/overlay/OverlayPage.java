package com.torronia.screenlocker.ui.cover.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Defines a view and how it behaves in a container. Also a common connection is offered to host and
 * container
 */

public interface OverlayPage {

    /**
     * Passed reference preparing this page's view
     * @param container Parent view gives context and is the vision's root
     * @return View as part of container's children
     */
    View createView(ViewGroup container);

    /**
     * Stores the hosts reference to control the attached container by methods like dismissal
     * @param overlayHost Passed owner
     */
    void attach(OverlayHost overlayHost);

    /**
     * Called by the host on dismissal, before the page's views are removed.
     */
    void detach();

    Animation getExitAnimation();

    Animation getEnterAnimation();

    /**
     * True asks the host to put the view in a full-size tap-to-dismiss FrameLayout; false adds the
     * view directly.
     */
    boolean wrapsInContainer();
}
