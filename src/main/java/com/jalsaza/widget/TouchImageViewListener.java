/*
 * Declares no methods, so an implementation receives no callbacks from this code.
 */
package com.jalsaza.widget;

public interface TouchImageViewListener {
}
