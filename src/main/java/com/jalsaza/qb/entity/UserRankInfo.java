/*
 * Holds one ranking row as read-only fields. With no setters, only reflection-based parsing fills
 * them, and the ints read 0 when absent.
 */
package com.jalsaza.qb.entity;

/**
 * One row of the ranking.
 */
public class UserRankInfo {
    private int userId;
    private String userName;
    private String avatar;
    private int rankNum;
    private int scoreNum;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRankNum() {
        return rankNum;
    }

    public int getScoreNum() {
        return scoreNum;
    }
}
