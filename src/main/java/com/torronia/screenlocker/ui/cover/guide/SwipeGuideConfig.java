package com.torronia.screenlocker.ui.cover.guide;

/**
 * Empty class with no members.
 */
public class SwipeGuideConfig {
}
