/*
 * Row shape for the homepage table: cid, version and a page string.
 */
package com.jalsaza.qb.data.entry;

@BaseEntry.Table("homepage")
public class HomePageEntry extends BaseEntry {
    public final static String CID = "cid";
    public final static String VERSION = "version";
    public final static String PAGE = "page";

    @BaseEntry.Column(CID)
    public int cid;
    /**
     * An int field, so version is stored as INTEGER.
     */
    @BaseEntry.Column(VERSION)
    public int version;
    @BaseEntry.Column(PAGE)
    public String page;
}
