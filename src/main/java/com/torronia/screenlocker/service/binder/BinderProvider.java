/*
 * Answers obtainBinder calls by looking the requested class name up in a static map and returning
 * a new instance of that class as the binder. The map registers only NotificationProxy, so any
 * other name returns null.
 */
package com.torronia.screenlocker.service.binder;

import android.annotation.TargetApi;
import android.os.IBinder;

import com.torronia.screenlocker.ui.message.proxy.NotificationProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * binder server
 */
@TargetApi(19)
public class BinderProvider extends BinderObtainer.BinderObtainerStub {
    /**
     * The keys are fully qualified class names, matching the cls.getName() value that
     * BinderClient.getBinder sends.
     */
    private static Map<String,Class<?>> serviceClasses = new HashMap<>();
    static{
        serviceClasses.put(NotificationProxy.class.getName(),NotificationProxy.class);
    }
    @Override
    public IBinder obtainBinder(String name) {
        Class<?> cls = serviceClasses.get(name);
        IBinder binder = null;
        if(cls != null){
            try {
                // Each call creates a new instance, which needs an accessible no-argument
                // constructor, and the cast requires the class to implement IBinder. Instantiation
                // failures are printed and null is returned.
                binder = (IBinder) cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        return binder;
    }
}
