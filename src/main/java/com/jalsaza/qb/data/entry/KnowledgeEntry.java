/*
 * Row shape for the knowledge table: a TEXT cid, a province and a tree string.
 */
package com.jalsaza.qb.data.entry;

@BaseEntry.Table("knowledge")
public class KnowledgeEntry extends BaseEntry {
    public final static String CID = "cid";
    public final static String PROVINCE = "province";
    public final static String TREE = "tree";

    /**
     * Here cid is a String and is stored as TEXT.
     */
    @BaseEntry.Column(CID)
    public String cid;
    @BaseEntry.Column(PROVINCE)
    public String province;
    @BaseEntry.Column(TREE)
    public String tree;
}
