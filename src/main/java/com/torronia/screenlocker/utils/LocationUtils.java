/*
 * Empty utility class declaring no fields or methods.
 */
package com.torronia.screenlocker.utils;

public class LocationUtils {
}
