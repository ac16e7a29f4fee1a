/*
 * Declares a public class with no fields or methods of its own.
 */
package com.torronia.screenlocker.operator.firebase;

public class AnalyticsConfig {
}
