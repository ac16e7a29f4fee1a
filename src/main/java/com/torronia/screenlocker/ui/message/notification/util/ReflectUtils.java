/*
 * Reflection helpers that read a field or call a method by name on an object, bypassing access
 * checks with setAccessible and returning null when the member cannot be found or used.
 */
package com.torronia.screenlocker.ui.message.notification.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

  /**
   * get fields (every superclasses)
   * @return fieldValue
   */
  public static Object getFieldValue(Object object, String fieldName) {
    Class srcClazz = object.getClass();
    // Walks up from the runtime class and returns the first declared field with that name; fields
    // declared on Object itself are never searched.
    while (srcClazz != Object.class) {
      try {
        Field field = srcClazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(object);
      } catch (Exception e) {

      }
      srcClazz = srcClazz.getSuperclass();
    }
    return null;
  }

  /**
   * call method (only current class)
   * @return retvalue
   */
  public static Object invokeMethod(Object object, String methodName, Class[] argsClass, Object[] args) {
    Class srcClazz = object.getClass();
    Object retValue = null;

    try {
      // Only methods declared on the runtime class are found; an inherited method raises
      // NoSuchMethodException and yields null, which looks the same as a method that returned
      // null.
      Method method = srcClazz.getDeclaredMethod(methodName, argsClass);
      method.setAccessible(true);
      retValue = method.invoke(object, args);
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (Exception ee) {
      ee.printStackTrace();
    }

    return retValue;
  }

}
