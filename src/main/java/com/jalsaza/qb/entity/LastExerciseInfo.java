package com.jalsaza.qb.entity;

/**
 * Where the user practised last.
 */
public class LastExerciseInfo {
    private int cid;
    private int oid;

    public int getCid() {
        return cid;
    }

    public int getOid() {
        return oid;
    }
}
