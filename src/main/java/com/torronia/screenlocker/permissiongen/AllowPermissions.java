/*
 * Type annotation kept at runtime; it lists permission names as strings, readable by reflection on
 * the annotated class.
 */
package com.torronia.screenlocker.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AllowPermissions {
    String[] value();
}
