/*
 * Implements IChargeAd with an empty body and adds nothing of its own.
 */
package com.torronia.screenlocker.ui.cover.guide;

public class ChargeAdGuide implements IChargeAd {
}
