/*
 * Row shape for the resource table: rid, source, path, type and category, with source indexed.
 */
package com.jalsaza.qb.data.entry;

@BaseEntry.Table("resource")
public class ResourceEntry extends BaseEntry {
    public final static String RID = "rid";
    public final static String SOURCE = "source";
    public final static String PATH = "path";
    public final static String TYPE = "type";
    public final static String CATEGORY = "category";

    /**
     * Resource id.
     */
    @BaseEntry.Column(RID)
    public String rid;
    /**
     * Indexed, so createTable emits resource_index_source.
     */
    @BaseEntry.Column(indexed = true, value = SOURCE)
    public String source;
    @BaseEntry.Column(PATH)
    public String path;
    @BaseEntry.Column(TYPE)
    public String type;
    /**
     * An int field, so category is stored as INTEGER.
     */
    @BaseEntry.Column(CATEGORY)
    public int category;
}
