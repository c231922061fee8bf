package com.jalsaza.qb.entity.TextBook;

import java.util.List;

/**
 * A group of text books, such as one publisher's series.
 */
public class BookGroup {
    private String title;
    private List<BookItem> books;

    public String getTitle() {
        return title;
    }

    public List<BookItem> getBooks() {
        return books;
    }
}
