package com.torronia.screenlocker.ui.message.notification;

public interface NotificationFilter {
    /**
     * Check whether the given package is allowed (set up to show its messages).
     *
     * @param packageName Package name that is to be checked
     * @return true if the package is allowed, false otherwise
     */
    boolean isPackageAllowed(String packageName);
}
