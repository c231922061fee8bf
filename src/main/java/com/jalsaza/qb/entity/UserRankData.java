/*
 * Holds one ranking: its type, title and date as strings, the current user's own entry and the
 * full list of entries, all reached through getters and setters.
 */
package com.jalsaza.qb.entity;

import java.util.ArrayList;

public class UserRankData {
    private String rank_type;
    private String rank_title;
    private String rank_date;
    /**
     * rank_me is a separate field from rank_list, so the user's own entry can be read even when
     * the list is null.
     */
    private UserRankInfo rank_me;
    private ArrayList<UserRankInfo> rank_list;

    public String getRank_type() {
        return rank_type;
    }

    public void setRank_type(String rank_type) {
        this.rank_type = rank_type;
    }

    public String getRank_title() {
        return rank_title;
    }

    public void setRank_title(String rank_title) {
        this.rank_title = rank_title;
    }

    public String getRank_date() {
        return rank_date;
    }

    public void setRank_date(String rank_date) {
        this.rank_date = rank_date;
    }

    public UserRankInfo getRank_me() {
        return rank_me;
    }

    public void setRank_me(UserRankInfo rank_me) {
        this.rank_me = rank_me;
    }

    public ArrayList<UserRankInfo> getRank_list() {
        return rank_list;
    }

    public void setRank_list(ArrayList<UserRankInfo> rank_list) {
        this.rank_list = rank_list;
    }
}
