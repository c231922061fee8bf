/*
 * Row shape for the course table: a TEXT cid and a title alongside _id.
 */
package com.jalsaza.qb.data.entry;

@BaseEntry.Table("course")
public class CourseEntry extends BaseEntry {
    public final static String CID = "cid";
    public final static String TITLE = "title";

    @BaseEntry.Column(CID)
    public String cid;
    @BaseEntry.Column(TITLE)
    public String title;
}
