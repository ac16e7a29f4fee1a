package com.torronia.screenlocker.ui.cover.toolbox;

/**
 * Base class for the toolbox toggles.
 *
 * Holds the listener and the listening state.
 *
 */
public abstract class ToolboxFeature {
    /**
     * Whether the feature is currently registered for change notifications; subclasses decide
     * whether to update it.
     */
    protected boolean enabled = false;
    protected ToolboxListener listener;

    /**
     * Set the listener for this class.  Only one listener is kept.
     * @param l A ToolboxListener instance.
     */
    public void setListener(ToolboxListener l) {
        listener = l;
    }
}
