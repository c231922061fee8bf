/*
 * Plain holder for the link and background strings of the banner that HomeInfo carries; both stay
 * null until set.
 */
package com.jalsaza.qb.entity.home;

public class Banner {
    String link = null;
    String background = null;

    public void setLink(String link) {
        this.link = link;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getLink() {
        return link;
    }

    public String getBackground() {
        return background;
    }
}
