/*
 * Mutable holder of one answering record, with a getter and a setter for every field and no checks
 * on any value. Ids and counts are ints except the log id, which is a long; type, log_type and
 * correct_rate are free text.
 */
package com.jalsaza.qb.entity;

/**
 * One answering record of the history.
 */
public class HistoryItem {
    /**
     * A long, unlike the int cid, oid and oaid, so it holds ids above 2,147,483,647.
     */
    private long user_answer_log_id;
    private int cid;
    private int oid;
    private int oaid;
    private String type;
    private String course_name;
    private String outline_name;
    private String log_type;
    private int question_num;
    /**
     * Held as an int; no unit conversion happens in this class.
     */
    private int total_cost_time;
    /**
     * Kept as text; any numeric use requires the caller to parse it and handle malformed values.
     */
    private String correct_rate;
    /**
     * Unix seconds.
     */
    private long created;

    public long getUser_answer_log_id() {
        return user_answer_log_id;
    }

    public void setUser_answer_log_id(long user_answer_log_id) {
        this.user_answer_log_id = user_answer_log_id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public int getOaid() {
        return oaid;
    }

    public void setOaid(int oaid) {
        this.oaid = oaid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getOutline_name() {
        return outline_name;
    }

    public void setOutline_name(String outline_name) {
        this.outline_name = outline_name;
    }

    public String getLog_type() {
        return log_type;
    }

    public void setLog_type(String log_type) {
        this.log_type = log_type;
    }

    public int getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(int question_num) {
        this.question_num = question_num;
    }

    public int getTotal_cost_time() {
        return total_cost_time;
    }

    public void setTotal_cost_time(int total_cost_time) {
        this.total_cost_time = total_cost_time;
    }

    public String getCorrect_rate() {
        return correct_rate;
    }

    public void setCorrect_rate(String correct_rate) {
        this.correct_rate = correct_rate;
    }

    /**
     * Seconds: multiply by 1000L for millisecond APIs, as in 1,500,000,000 s giving
     * 1,500,000,000,000 ms; the long literal keeps the product from overflowing int.
     */
    public long getCreated() {
        return created;
    }

    /**
     * Expects seconds; passing milliseconds makes every later conversion 1000 times too large.
     */
    public void setCreated(long created) {
        this.created = created;
    }
}
