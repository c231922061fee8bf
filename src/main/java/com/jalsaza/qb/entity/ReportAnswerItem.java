package com.jalsaza.qb.entity;

import java.io.Serializable;

/**
 * The answer to one question inside CommitAnswer.question_list.
 */
public class ReportAnswerItem implements Serializable {
    private String id;
    private String correct;
    /**
     * "" unanswered, an option letter, "SHOW" when the answer was shown without a choice,
     * or "NOCHOICE" for a question that cannot be answered by choosing.
     */
    private String selected;
    /**
     * Seconds spent, as text.
     */
    private String spend_time;
    private boolean favorite;
    private int score;
    /**
     * "1" for a choice question, "0" otherwise. getIsChoice and getIs_choice both read it.
     */
    private String is_choice;
    private boolean isShowNext;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getSpend_time() {
        return spend_time;
    }

    public void setSpend_time(String spend_time) {
        this.spend_time = spend_time;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getIs_choice() {
        return is_choice;
    }

    public void setIs_choice(String is_choice) {
        this.is_choice = is_choice;
    }

    public String getIsChoice() {
        return is_choice;
    }

    public void setIsChoice(String isChoice) {
        this.is_choice = isChoice;
    }

    public boolean isShowNext() {
        return isShowNext;
    }

    public void setIsShowNext(boolean isShowNext) {
        this.isShowNext = isShowNext;
    }
}
