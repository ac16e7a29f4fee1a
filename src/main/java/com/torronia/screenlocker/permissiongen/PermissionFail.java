/*
 * Method annotation kept at runtime holding an int requestCode; same shape as PermissionSuccess,
 * told apart only by annotation type.
 */
package com.torronia.screenlocker.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionFail {
    int requestCode();
}
