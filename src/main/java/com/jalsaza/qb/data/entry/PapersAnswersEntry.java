/*
 * Maps one row of the "papers_answers" table, one submitted answer per row, identified by paper,
 * chapter and question ids. Fields are public and bound by @Column name, each paired with a
 * constant holding that name, and the setters only assign.
 */
package com.jalsaza.qb.data.entry;

/**
 * 试卷反馈数据
 */
@BaseEntry.Table("papers_answers")
public class PapersAnswersEntry extends BaseEntry {
    /**
     * 试卷 ID
     */
    @Column("pid") public String pid;
    public static final String PID = "pid";

    /**
     * 试卷 UUID
     */
    @Column("uuid") public String uuid;
    public static final String UUID = "uuid";

    /**
     * 试卷题目章节 CID
     */
    @Column("cid") public String cid;
    public static final String CID = "cid";

    /**
     * 提交答案的 QID
     */
    @Column("qid") public String qid;
    public static final String QID = "qid";

    /**
     * 是否为选择题
     */
    @Column("is_choice") public String is_choice;
    /**
     * Stored as a String rather than a boolean, so readers and writers must agree on the text used
     * for yes and no; the same holds for correct.
     */
    public static final String IS_CHOICE = "is_choice";

    /**
     * 选择了什么
     */
    @Column("selected") public String selected;
    public static final String SELECTED = "selected";

    /**
     * 是否正确
     */
    @Column("correct") public String correct;
    public static final String CORRECT = "correct";

    /**
     * 花了多长时间
     */
    @Column("time") public String time;
    /**
     * Kept as text, unlike the long time column of the papers table, so it must be parsed before
     * any arithmetic.
     */
    public static final String TIME = "time";

    /**
     * 是否得分
     */
    @Column("score") public int score;
    /**
     * The one numeric answer column here; it stays 0 when never set.
     */
    public static final String SCORE = "score";

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public void setIs_choice(String is_choice) {
        this.is_choice = is_choice;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
