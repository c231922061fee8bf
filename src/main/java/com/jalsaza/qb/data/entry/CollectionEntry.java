/*
 * Row shape for the collection table; each constant is the column name of the annotated field
 * below. The fid column is indexed, and ClearRecordTask deletes collection rows by qid.
 */
package com.jalsaza.qb.data.entry;

@BaseEntry.Table("collection")
public class CollectionEntry extends BaseEntry {
    public final static String CID = "cid";
    public final static String QID = "qid";
    public final static String FID = "fid";
    public final static String CREATED = "created";
    public final static String DAY_DETAIL = "d";
    public final static String NIGHT_DETAIL = "n";
    public final static String EXT = "ext";

    @BaseEntry.Column(CID)
    public int cid;
    @BaseEntry.Column(QID)
    public long qid;
    /**
     * Indexed, so createTable emits collection_index_fid.
     */
    @BaseEntry.Column(indexed = true, value = FID)
    public long fid;
    @BaseEntry.Column(CREATED)
    public long created;
    /**
     * The d and n columns hold String details and are stored as TEXT.
     */
    @BaseEntry.Column(DAY_DETAIL)
    public String d;
    @BaseEntry.Column(NIGHT_DETAIL)
    public String n;
    @BaseEntry.Column(EXT)
    public String ext;
}
