package com.jalsaza.qb.entity;

/**
 * Reply of authinfo.
 */
public class GetUserId {
    private String ticket;
    /**
     * true for a new user, who still has to fill in the profile.
     */
    private boolean user;

    public String getTicket() {
        return ticket;
    }

    public boolean getUser() {
        return user;
    }
}
