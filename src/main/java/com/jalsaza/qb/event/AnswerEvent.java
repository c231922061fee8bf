package com.jalsaza.qb.event;

/**
 * Tells the question pages that question index of page parentIndex was answered: type 1 by
 * choosing an option, 3 by filling in text.
 */
public class AnswerEvent {
    public final int type;
    public int index;
    public int parentIndex;

    public AnswerEvent(int type) {
        this.type = type;
    }
}
