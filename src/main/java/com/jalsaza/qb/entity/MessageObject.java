/*
 * Mutable holder with no checks on its values. An unset int stays 0 and an unset String stays
 * null.
 */
package com.jalsaza.qb.entity;

/**
 * An answer chosen on a question page, sent to the host activity in a Message.
 */
public class MessageObject {
    private int index;
    private String symbol;
    private String number;
    /**
     * Defaults to 0 like index, so an unset parentIndex reads the same as a real index 0.
     */
    private int parentIndex;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }
}
