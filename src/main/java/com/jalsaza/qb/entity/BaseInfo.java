/*
 * Holds the user, the user's courses and a set of counters, with getters only; nothing in this
 * code sets a value, so values come from deserialization. Any int the reply leaves out stays 0,
 * and any object or list stays null.
 */
package com.jalsaza.qb.entity;

import java.util.List;

/**
 * Reply of baseinfo/context.
 */
public class BaseInfo {
    private BaseUser user;
    /**
     * Null until filled; callers that iterate it have to handle a missing list.
     */
    private List<BaseCourse> courses;
    private BaseStatistics statistics;

    public BaseUser getUser() {
        return user;
    }

    public List<BaseCourse> getCourses() {
        return courses;
    }

    public BaseStatistics getStatistics() {
        return statistics;
    }

    /**
     * Profile part of the reply: numeric uid plus display name and avatar as text.
     */
    public static class BaseUser {
        private int uid;
        private String nickname;
        private String avatar;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class BaseCourse {
        private String cid;
        private String title;

        public String getCid() {
            return cid;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Four counters in snake_case field names; each stays 0 when absent.
     */
    public static class BaseStatistics {
        private int total_question_num;
        private int favorite_num;
        private int error_question_num;
        private int unread_feedback_num;

        public int getTotal_question_num() {
            return total_question_num;
        }

        public int getFavorite_num() {
            return favorite_num;
        }

        public int getError_question_num() {
            return error_question_num;
        }

        public int getUnread_feedback_num() {
            return unread_feedback_num;
        }
    }
}
