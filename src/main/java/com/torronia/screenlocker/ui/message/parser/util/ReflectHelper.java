/*
 * Reads fields and calls methods by name through reflection, with setAccessible lifting access
 * checks. getField searches the object's class and then each superclass up to Object, while
 * invokeMethod looks only at methods declared on the runtime class; both return null on failure.
 */
package com.torronia.screenlocker.ui.message.parser.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectHelper {

    public static Object getField(Object obj, String key) {
        Class<?> clsType = obj.getClass();
        while (true) {
            if (clsType == Object.class) {
                return null;
            }
            try {
                Field field = clsType.getDeclaredField(key);
                field.setAccessible(true);
                return field.get(obj);
            } catch (Exception e) {
                // Any failure, not only a missing field, moves the search to the superclass, so
                // null can mean either not found or a field that holds null.
                clsType = clsType.getSuperclass();
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public static Object invokeMethod(Object obj,String key, Class[]params, Object[]values)
    {
        Class<?> cls = obj.getClass();
        try {
            Method method = cls.getDeclaredMethod(key,params);
            method.setAccessible(true);
            return method.invoke(obj, values);
        } catch (NoSuchMethodException e) {
           e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }

}
