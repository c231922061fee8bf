/*
 * Maps one row of the "papers" table: each public field carries its column name in @Column, and a
 * static constant next to it repeats that name so other code can name the column without string
 * literals. The setters only assign their field and check nothing, so any value, null included, is
 * stored as given.
 */
package com.jalsaza.qb.data.entry;

/**
 * 试卷列表表的索引
 */
@BaseEntry.Table("papers")
public class PagersEntry extends BaseEntry {
    /**
     * Stored in column "pid", which the PID constant also names.
     */
    @Column("pid") public String pid;
    /**
     * 试卷 UUID, pid
     */
    public static final String PID = "pid";

    /**
     * 试卷 UUID, uuid
     */
    @Column("uuid") public String uuid;
    public static final String UUID = "uuid";

    /**
     * 试卷名称
     */
    @Column("name") public String name;
    public static final String NAME = "name";

    /**
     * 试卷章节 UUID
     */
    @Column("cid") public String cid;
    public static final String CID = "cid";

    /**
     * 试卷收录时间
     */
    @Column("time") public long time;
    public static final String TIME = "time";

    /**
     * 已做试卷
     */
    @Column("current") public int current;
    public static final String CURRENT = "current";

    /**
     * 试卷通过状态
     */
    @Column("status") public int status;
    public static final String STATUS = "status";

    /**
     * 试卷题目数量
     */
    @Column("question_count") public int question_count;
    public static final String QUESTION_COUNT = "question_count";

    /**
     * 总时间
     */
    @Column("total_time") public long total_time;
    public static final String TOTAL_TIME = "total_time";

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Setter names keep the field's underscore so they line up with the column-style field names.
     */
    public void setQuestion_count(int question_count) {
        this.question_count = question_count;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }
}
