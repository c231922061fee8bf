/*
 * Callback contract that turns a Float value into display text.
 */
package com.jalsaza.qb.callback;

public interface FloatFormatter {
    String format(Float value);
}
