/*
 * Holds a textbook selection: an identifier string, the id of the chosen book, whether a cover is
 * shown, and a list of book groups. Fields start as null, zero and true, and the setters store the
 * given references, the list included, without copying.
 */
package com.jalsaza.qb.entity.TextBook;

import java.util.List;

public class TextBook {
    private String cid = null;
    private int selected_bookid = 0;
    /**
     * Starts true, so the cover shows unless turned off.
     */
    private boolean showcover = true;
    private List<BookGroup> books = null;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getSelected_bookid() {
        return selected_bookid;
    }

    public void setSelected_bookid(int selected_bookid) {
        this.selected_bookid = selected_bookid;
    }

    public boolean isShowcover() {
        return showcover;
    }

    public void setShowcover(boolean showcover) {
        this.showcover = showcover;
    }

    public List<BookGroup> getBooks() {
        return books;
    }

    public void setBooks(List<BookGroup> books) {
        this.books = books;
    }
}
