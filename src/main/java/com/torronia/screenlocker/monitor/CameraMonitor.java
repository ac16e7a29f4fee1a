/*
 * Treats a new foreground activity as needing unlock when its package equals, ignoring case, the
 * package of the component stored in the field inherited from BaseMonitor. Every result is
 * broadcast as an Event with code 9 through EventDispatcher. A null component or an empty package
 * name on either side gives false.
 */
package com.torronia.screenlocker.monitor;

import android.content.ComponentName;
import android.text.TextUtils;

import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.Event;
import com.torronia.screenlocker.monitor.base.BaseMonitor;

/**
 * This {@link CameraMonitor} class checks whether the new foreground activity
 * belongs to the same package as the stored component
 */
public class CameraMonitor extends BaseMonitor {
    private static CameraMonitor instance;

    private CameraMonitor() {

    }

    public static CameraMonitor getInstance() {
        if (instance == null) {
            synchronized (CameraMonitor.class) {
                if (instance == null) {
                    instance = new CameraMonitor();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean needsUnlock(ComponentName newActivity) {
        // With no stored component, the result is false.
        boolean result = isSamePackage(component, newActivity);
        Event eventMsg = new Event(9);
        // The boolean is boxed into the payload and dispatched on every call, whether it is true
        // or false.
        eventMsg.payload = result;
        EventDispatcher.getInstance().dispatch(eventMsg);
        return result;
    }

    private boolean isSamePackage(ComponentName a, ComponentName b) {
        boolean result = a != null && b != null
                && !TextUtils.isEmpty(a.getPackageName())
                && !TextUtils.isEmpty(b.getPackageName())
                && a.getPackageName().equalsIgnoreCase(b.getPackageName());
        return result;
    }

    @Override
    public String getName() {
        return "CameraMonitor";
    }
}
