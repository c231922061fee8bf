package com.jalsaza.qb.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A group row of RecommendExpandAdapter. type 0 is a content group (text is its title, children
 * its content), 1 the comment header, 2 a comment.
 */
public final class ContentEntry {
    public int type;
    public String text;
    public String userName;
    public String avatarUrl;
    public String province;
    public String date;
    public String content;
    public int expanded;
    public int showAnswer;
    public List<ExpandChildData> children = new ArrayList<ExpandChildData>();
}
