package com.jalsaza.qb.entity;

import java.io.Serializable;

/**
 * One segment of rich question text: a type such as "normal", "u", "img" or "tex" and its value.
 * Serializable because Question, which holds these, travels in Intents.
 */
public class SourceType implements Serializable {
    private String type;
    private String value;
    /**
     * Number of the blank this segment marks in cloze material, or null.
     */
    private String q_index;
    /**
     * Background style of a marked blank; set on the client, not sent by the server.
     */
    private int bgtype;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getQ_index() {
        return q_index;
    }

    public int getBgtype() {
        return bgtype;
    }

    public void setBgtype(int bgtype) {
        this.bgtype = bgtype;
    }
}
