package com.jalsaza.qb.data.entry;

/**
 * 试卷列表表的索引
 */
@BaseEntry.Table("papers")
public class PagersEntry extends BaseEntry {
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
}
