/*
 * Mutable holder for a single int; the constructor argument always replaces the -1 initializer.
 */
package com.jalsaza.qb.holder;

public final class IntHolder {
    public IntHolder(int val) {
        this.value = val;
    }

    public int value = -1;
}
