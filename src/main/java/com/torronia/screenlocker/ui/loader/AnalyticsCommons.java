/*
 * An empty class that declares no fields or methods.
 */
package com.torronia.screenlocker.ui.loader;

public class AnalyticsCommons {
}
