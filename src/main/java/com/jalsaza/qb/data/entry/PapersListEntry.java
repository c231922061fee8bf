/*
 * Maps a row of the "papers_list" table, keeping a paper's question list as one text column under
 * its pid; fields are set directly.
 */
package com.jalsaza.qb.data.entry;

/**
 * 自己生成的试卷缓存
 */
@BaseEntry.Table("papers_list")
public class PapersListEntry extends BaseEntry {
    /**
     * 试卷 ID
     */
    @Column("pid") public String pid;
    public static final String PID = "pid";

    @Column("q_num") public String q_num;
    public static final String Q_NUM = "q_num";

    /**
     * 试题列表
     */
    @Column("question") public String question;
    public static final String QUESTION = "question";
}
