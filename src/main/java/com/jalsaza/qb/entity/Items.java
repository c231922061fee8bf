/*
 * Models one item: a name, a content list of SourceType parts, a list of options, and two int
 * flags. Every field is private, and each has a plain getter and setter.
 */
package com.jalsaza.qb.entity;

import java.util.ArrayList;

/** 项目对象模型 */
public class Items {
    /** 名称 */
    private String name;
    /** 模块内容 */
    private ArrayList<SourceType> content;
    /** 是否展开 */
    private int is_expanded;
    /** 题目选项 */
    private ArrayList<Option> options;
    /** 是否显示答案 */
    private int should_show_answer;



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<SourceType> getContent() {
        return content;
    }

    public void setContent(ArrayList<SourceType> content) {
        this.content = content;
    }

    /**
     * Stored as an int rather than a boolean; it defaults to 0 and the setter accepts any value.
     */
    public int getIs_expanded() {
        return is_expanded;
    }

    public void setIs_expanded(int is_expanded) {
        this.is_expanded = is_expanded;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    /**
     * Also an int that defaults to 0; this class places no range on it.
     */
    public int getShould_show_answer() {
        return should_show_answer;
    }

    public void setShould_show_answer(int should_show_answer) {
        this.should_show_answer = should_show_answer;
    }
}
