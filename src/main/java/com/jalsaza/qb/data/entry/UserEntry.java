/*
 * Row shape for the user table: uid, nickname, four int counters and an avatar string.
 */
package com.jalsaza.qb.data.entry;

@BaseEntry.Table("user")
public class UserEntry extends BaseEntry {
    public final static String UID = "uid";
    public final static String NICKNAME = "nickname";
    public final static String HISTORY_NUM = "history_num";
    public final static String COLLECT_NUM = "collect_num";
    public final static String INCORRECT_NUM = "incorrect_num";
    public final static String UNREAD_FEEDBACK_NUM = "unread_feedback_num";
    public final static String AVATAR = "avatar";

    /**
     * A long field, so uid is stored as INTEGER.
     */
    @BaseEntry.Column(UID)
    public long uid;
    @BaseEntry.Column(NICKNAME)
    public String nickname;
    /**
     * The four counter fields are ints, each stored as INTEGER through type code 3.
     */
    @BaseEntry.Column(HISTORY_NUM)
    public int historyNum;
    @BaseEntry.Column(COLLECT_NUM)
    public int collectNum;
    @BaseEntry.Column(INCORRECT_NUM)
    public int incorrectNum;
    @BaseEntry.Column(UNREAD_FEEDBACK_NUM)
    public int unreadFeedbackNum;
    /**
     * A String field, so avatar is stored as TEXT.
     */
    @BaseEntry.Column(AVATAR)
    public String avatar;
}
