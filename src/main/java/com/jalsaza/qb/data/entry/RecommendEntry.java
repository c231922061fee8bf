/*
 * Row shape for the recommend table. RecommendSaveTask upserts rows keyed by drid, and
 * ClearRecordTask resets fid and fav on them. The drid and enable_time columns are indexed.
 */
package com.jalsaza.qb.data.entry;

@BaseEntry.Table("recommend")
public class RecommendEntry extends BaseEntry {
    public final static String DRID = "drid";
    public final static String FID = "fid";
    public final static String TITLE = "title";
    public final static String AUTHOR = "author";
    public final static String CID = "cid";
    public final static String QID = "qid";
    public final static String DAY_DETAIL = "d";
    public final static String NIGHT_DETAIL = "n";
    public final static String CREATED = "created";
    public final static String ENABLE_TIME = "enable_time";
    public final static String UID = "uid";
    public final static String APPROVAL_NO = "approval_no";
    public final static String LIKE = "like";
    public final static String LIKE_NUM = "like_num";
    public final static String FAV = "fav";
    public final static String READ = "read";
    public final static String FAV_NUM = "fav_num";

    /**
     * Indexed; both dbtask classes select rows with the filter drid=?.
     */
    @BaseEntry.Column(indexed = true, value = DRID)
    public long drid;
    /**
     * ClearRecordTask sets this to 0; RecommendSaveTask passes its own fid into the row values.
     */
    @BaseEntry.Column(FID)
    public long fid;
    @BaseEntry.Column(TITLE)
    public String title;
    @BaseEntry.Column(AUTHOR)
    public String author;
    @BaseEntry.Column(CID)
    public int cid;
    @BaseEntry.Column(QID)
    public long qid;
    @BaseEntry.Column(DAY_DETAIL)
    public String d;
    @BaseEntry.Column(NIGHT_DETAIL)
    public String n;
    @BaseEntry.Column(CREATED)
    public long created;
    /**
     * Indexed, so createTable emits recommend_index_enable_time.
     */
    @BaseEntry.Column(indexed = true, value = ENABLE_TIME)
    public long enableTime;
    @BaseEntry.Column(UID)
    public long uid;
    @BaseEntry.Column(APPROVAL_NO)
    public int approvalNo;
    /**
     * The boolean fields liked, faved and read are stored as INTEGER through type code 1.
     */
    @BaseEntry.Column(LIKE)
    public boolean liked;
    @BaseEntry.Column(LIKE_NUM)
    public int likedNum;
    /**
     * ClearRecordTask puts false into this fav column.
     */
    @BaseEntry.Column(FAV)
    public boolean faved;
    @BaseEntry.Column(READ)
    public boolean read;
    @BaseEntry.Column(FAV_NUM)
    public int favedNum;
}
