/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.torronia.screenlocker.ui.cover.guide;

public interface IChargeAd {
}
