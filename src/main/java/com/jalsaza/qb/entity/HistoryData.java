package com.jalsaza.qb.entity;

/**
 * Reply of history: one page of records and the cursor of the next page.
 */
public class HistoryData {
    private HistoryItem[] items;
    private int length;
    /**
     * 1 when more records follow.
     */
    private int next;
    private long start;

    public HistoryItem[] getItems() {
        return items;
    }

    public void setItems(HistoryItem[] items) {
        this.items = items;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public boolean hasNext() {
        return next == 1;
    }
}
