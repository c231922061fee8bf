package com.jalsaza.qb.entity;

/**
 * Reply of user/avatar: the URL of the stored avatar.
 */
public class UserAvatar {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
