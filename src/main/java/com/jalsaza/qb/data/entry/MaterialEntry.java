/*
 * Row shape for the material table: mid, theme and a content string.
 */
package com.jalsaza.qb.data.entry;

@BaseEntry.Table("material")
public class MaterialEntry extends BaseEntry {
    public final static String MID = "mid";
    public final static String THEME = "theme";
    public final static String CONTENT = "content";

    /**
     * A long field, so mid is stored as INTEGER.
     */
    @BaseEntry.Column(MID)
    public long mid;
    @BaseEntry.Column(THEME)
    public int theme;
    @BaseEntry.Column(CONTENT)
    public String content;
}
