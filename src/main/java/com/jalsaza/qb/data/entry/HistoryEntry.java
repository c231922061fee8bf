/*
 * Row shape for the history table. Each constant names a column, and some constant names differ
 * from their column names, for example COURSE_NAME is course and QUESTION_NUM is number. lid is
 * the only indexed column.
 */
package com.jalsaza.qb.data.entry;

@BaseEntry.Table("history")
public class HistoryEntry extends BaseEntry {
    public final static String MID = "mid";
    /**
     * The column is named outline, not outline_name.
     */
    public final static String OUTLINE_NAME = "outline";
    public final static String CORRECT_RATE = "correct_rate";
    public final static String TOTAL_TIME = "total_time";
    /**
     * The column is named number.
     */
    public final static String QUESTION_NUM = "number";
    public final static String DAY_DETAIL = "d";
    public final static String NIGHT_DETAIL = "n";
    public final static String LOG_TYPE = "log_type";
    public final static String LOG_ID = "lid";
    public final static String CID = "cid";
    public final static String COURSE_NAME = "course";
    public final static String OAID = "oaid";
    public final static String OID = "oid";
    public final static String TYPE = "type";
    public final static String CREATED = "created";

    @BaseEntry.Column(CID)
    public int cid;
    @BaseEntry.Column(COURSE_NAME)
    public String courseName;
    @BaseEntry.Column(MID)
    public long mid;
    @BaseEntry.Column(OUTLINE_NAME)
    public String outlineName;
    /**
     * A String field, so correct_rate is stored as TEXT rather than REAL.
     */
    @BaseEntry.Column(CORRECT_RATE)
    public String correctRate;
    @BaseEntry.Column(TOTAL_TIME)
    public int totalTime;
    @BaseEntry.Column(QUESTION_NUM)
    public int questionNum;
    @BaseEntry.Column(DAY_DETAIL)
    public String d;
    @BaseEntry.Column(NIGHT_DETAIL)
    public String n;
    @BaseEntry.Column(LOG_TYPE)
    public String logType;
    /**
     * Indexed, so createTable emits history_index_lid.
     */
    @BaseEntry.Column(indexed = true, value = LOG_ID)
    public long logId;
    @BaseEntry.Column(OAID)
    public int oaid;
    @BaseEntry.Column(OID)
    public int oid;
    @BaseEntry.Column(TYPE)
    public String type;
    @BaseEntry.Column(CREATED)
    public long created;
}
