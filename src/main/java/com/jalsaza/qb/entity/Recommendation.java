/*
 * Carries one daily recommendation with its items and the neighbouring recommendations before and
 * after it. Every field is private. Most have only getters, so they keep whatever the parsed reply
 * put in them. The audio source, the two counters and the liked and favorite flags also have
 * setters, so those can change after parsing.
 */
package com.jalsaza.qb.entity;

import java.util.ArrayList;

/**
 * A daily recommendation with its items, as recommendation returns it and the recommend table
 * keeps it.
 */
public class Recommendation {
    /**
     * 0 when the reply holds no recommendation.
     */
    private int drid;
    private int cid;
    /**
     * Held as a long, unlike the int cid, so callers must not narrow it to int.
     */
    private long qid;
    private String title;
    private String author;
    private String author_title;
    private String avatar;
    private String audio_src;
    /**
     * Also a long, so it keeps its full range when read back.
     */
    private long enable_time;
    /**
     * Only this counter, favorite_num, the two flags and audio_src can be written after parsing;
     * keep a counter and its flag in step when changing either.
     */
    private int liked_number;
    private int favorite_num;
    private boolean liked;
    private boolean favorite;
    /**
     * The three lists have no initializer, so each stays null unless something fills it; check for
     * null before iterating.
     */
    private ArrayList<Items> items;
    private ArrayList<RecommendData> prev;
    private ArrayList<RecommendData> next;

    public int getDrid() {
        return drid;
    }

    public int getCid() {
        return cid;
    }

    public long getQid() {
        return qid;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthor_title() {
        return author_title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAudio_src() {
        return audio_src;
    }

    public void setAudio_src(String audio_src) {
        this.audio_src = audio_src;
    }

    public long getEnable_time() {
        return enable_time;
    }

    public int getLiked_number() {
        return liked_number;
    }

    public void setLiked_number(int liked_number) {
        this.liked_number = liked_number;
    }

    public int getFavorite_num() {
        return favorite_num;
    }

    public void setFavorite_num(int favorite_num) {
        this.favorite_num = favorite_num;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public ArrayList<Items> getItems() {
        return items;
    }

    public ArrayList<RecommendData> getPrev() {
        return prev;
    }

    public ArrayList<RecommendData> getNext() {
        return next;
    }
}
