/*
 * A recursive progress tree: each node carries its own counts and a child list of the same type,
 * so depth is not bounded here. Only the correct and answered counts have setters, so they can
 * change locally while question_number keeps its received value.
 */
package com.jalsaza.qb.entity;

import java.util.List;

/**
 * A knowledge-tree node with the user's progress on it.
 */
public class ElementTree1 {
    private int id;
    private String title;
    private int question_number;
    private int correct_number;
    private int answered_number;
    /**
     * Stays null when not filled, so any walk over the tree must handle a null child list as well
     * as an empty one.
     */
    private List<ElementTree1> child;
    private Icon icon;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getQuestion_number() {
        return question_number;
    }

    public int getCorrect_number() {
        return correct_number;
    }

    /**
     * No check ties the counts together; for example correct 5, answered 3, question_number 10 is
     * accepted as given.
     */
    public void setCorrect_number(int correct_number) {
        this.correct_number = correct_number;
    }

    public int getAnswered_number() {
        return answered_number;
    }

    public void setAnswered_number(int answered_number) {
        this.answered_number = answered_number;
    }

    public List<ElementTree1> getChild() {
        return child;
    }

    public Icon getIcon() {
        return icon;
    }

    public static class Icon {
        private String url;
        private boolean answered;

        public String getUrl() {
            return url;
        }

        public boolean isAnswered() {
            return answered;
        }
    }
}
