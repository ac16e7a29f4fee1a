/*
 * Declares an interface with no methods, usable only as a type.
 */
package com.torronia.screenlocker.ui.cover.inter;

public interface ICoverWidget {
}
