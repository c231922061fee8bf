/*
 * Single-method callback contract that receives any tag object to pause.
 */
package com.jalsaza.qb.callback;

public interface TagPauser {
    void pauseTag(Object tag);
}
