/*
 * Maps a row of the "papers_history" table that holds day and night detail strings under a log id;
 * there are no setters, so fields are written directly.
 */
package com.jalsaza.qb.data.entry;

/**
 * 试卷反馈 历史
 */
@BaseEntry.Table("papers_history")
public class PapersHistoryEntry extends BaseEntry {
    /**
     * 日志 ID
     */
    @Column(indexed = true, value = "lid") public long logId;
    public static final String LOG_ID = "lid";

    @Column("q_num") public String qNum;
    public static final String Q_NUM = "q_num";

    /**
     * 日间详情
     */
    @Column("d") public String d;
    public static final String DAY_DETAIL = "d";

    /**
     * 夜间详情
     */
    @Column("n") public String n;
    public static final String NIGHT_DETAIL= "n";
}
