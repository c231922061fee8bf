/*
 * Holds buildContentItem's result: a mark's label text and highlighted flag.
 */
package com.jalsaza.qb.frags.question;

final class MaterialItem {
    final MaterialFragment owner;
    String text;
    boolean highlighted;

    MaterialItem(MaterialFragment fragment) {
        this.owner = fragment;
    }
}
