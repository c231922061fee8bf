/*
 * Holds two strings, assigned once by the constructor to private fields.
 */
package com.jalsaza.qb.holder;

public final class StringPairHolder {
    private String first = null;
    private String second = null;

    public StringPairHolder(String left, String right) {
        first = left;
        second = right;
    }
}
