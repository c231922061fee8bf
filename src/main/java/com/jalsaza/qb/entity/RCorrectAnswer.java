package com.jalsaza.qb.entity;

/**
 * The correct answer of one question, as the old answering screens record it.
 */
public class RCorrectAnswer {
    private String answer;

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
