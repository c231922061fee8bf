/*
 * Holds the user/prop reply as five strings with getters and no setters, so only reflection, as a
 * JSON parser uses, can fill them.
 */
package com.jalsaza.qb.entity;

/**
 * Reply of user/prop.
 */
public class UserProp {
    private String uid;
    private String province;
    private String examyear;
    private String sid;
    private String bac;

    public String getUid() {
        return uid;
    }

    public String getProvince() {
        return province;
    }

    public String getExamyear() {
        return examyear;
    }

    public String getSid() {
        return sid;
    }

    public String getBac() {
        return bac;
    }
}
