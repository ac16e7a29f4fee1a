/*
 * Lets content close the dialog that hosts it, with or without animation.
 */
package com.torronia.screenlocker.ui.cover.dialog;

public interface ICoverDialog {
    boolean dismiss(boolean useAnim);
}
