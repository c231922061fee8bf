package com.jalsaza.qb.data.dbtask;

/**
 * Reads a home page cached in the homepage table. The version column tells the format of the
 * page column: SaveHomepageTask writes version 2, the page as Gson JSON.
 */
public final class ContentDecoder {
    public static final int VERSION_JSON = 2;

    /**
     * Returns the page JSON, or null when the row holds a format this version does not read.
     */
    public static String decode(String page, int version) {
        if (version == VERSION_JSON) {
            return page;
        }
        return null;
    }
}
