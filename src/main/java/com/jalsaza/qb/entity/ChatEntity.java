/*
 * Mutable chat message holder; every field except course has a setter, so course can only come
 * from deserialization. Because the class is Serializable, every field type must be serializable
 * too, which is why the nested Link implements Serializable.
 */
package com.jalsaza.qb.entity;

import java.io.Serializable;

/**
 * A message of the feedback chat. Serializable because NewMsg carries it.
 */
public class ChatEntity implements Serializable {
    private String fid;
    /**
     * Unix seconds.
     */
    private long created;
    private boolean from_user;
    private String content;
    private String qid;
    /**
     * The question a reply is about, or null.
     */
    private String question;
    /**
     * No setter exists, so this stays null for messages built in code.
     */
    private String course;
    private String responder;
    /**
     * A link to open, or null.
     */
    private Link link;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date, so 1,000
     * seconds becomes 1,000,000 ms.
     */
    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public boolean isFrom_user() {
        return from_user;
    }

    public void setFrom_user(boolean from_user) {
        this.from_user = from_user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCourse() {
        return course;
    }

    public String getResponder() {
        return responder;
    }

    public void setResponder(String responder) {
        this.responder = responder;
    }

    public Link getLink() {
        return link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    /**
     * Must stay Serializable; otherwise serializing a ChatEntity whose link is set fails with
     * NotSerializableException.
     */
    public static class Link implements Serializable {
        private String url;
        private String text;

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }
    }
}
