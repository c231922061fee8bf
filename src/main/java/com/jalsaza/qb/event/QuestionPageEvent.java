package com.jalsaza.qb.event;

/**
 * Moves question page parentIndex to its child childIndex, with the answer selected and extra
 * to show there.
 */
public class QuestionPageEvent {
    public final int type;
    public int parentIndex;
    public int childIndex;
    public String selected;
    public String extra;
    public boolean animate = true;

    public QuestionPageEvent(int type) {
        this.type = type;
    }
}
