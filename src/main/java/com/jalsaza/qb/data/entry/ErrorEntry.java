/*
 * Row shape for the error table; each constant is a column name, and each annotated public field
 * becomes a column through TableSchema.
 */
package com.jalsaza.qb.data.entry;

@BaseEntry.Table("error")
public class ErrorEntry extends BaseEntry {
    public final static String CID = "cid";
    public final static String QID = "qid";
    public final static String CREATED = "created";

    public final static String EXT = "ext";
    public final static String DAY_DETAIL = "d";
    public final static String NIGHT_DETAIL = "n";
    /**
     * The constant OUTLINES names the column outline.
     */
    public final static String OUTLINES = "outline";
    public final static String SELECTED = "selected";
    public final static String UADID = "uadid";
    public final static String SPEND_TIME = "spend_time";

    @BaseEntry.Column(CID)
    public int cid;
    @BaseEntry.Column(QID)
    public long qid;
    @BaseEntry.Column(CREATED)
    public long created;
    @BaseEntry.Column(EXT)
    public String ext;
    @BaseEntry.Column(DAY_DETAIL)
    public String d;
    @BaseEntry.Column(NIGHT_DETAIL)
    public String n;
    @BaseEntry.Column(OUTLINES)
    public String outline;
    @BaseEntry.Column(SELECTED)
    public String selected;
    /**
     * Indexed; ClearRecordTask deletes error rows with the filter uadid=?.
     */
    @BaseEntry.Column(indexed = true, value = UADID)
    public long uadId;
    /**
     * A String field, so spend_time is stored as TEXT.
     */
    @BaseEntry.Column(SPEND_TIME)
    public String spendTime;
}
