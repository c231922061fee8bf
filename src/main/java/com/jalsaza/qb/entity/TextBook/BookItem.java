package com.jalsaza.qb.entity.TextBook;

/**
 * A text book.
 */
public class BookItem {
    private int bookid;
    private String name;
    /**
     * URL of the cover image.
     */
    private String cover;

    public int getBookid() {
        return bookid;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
