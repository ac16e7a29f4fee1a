package com.torronia.screenlocker.ui.message.notification;

public interface NotificationFilter {
    /**
     * Check whether notifications of the given package can be ignored.
     *
     * @param packageName Package name that is to be checked
     * @return true if ignore this notification, false otherwise
     */
    boolean shouldIgnore(String packageName);
}
