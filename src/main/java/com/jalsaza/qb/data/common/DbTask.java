/*
 * A unit of database work; callers perform it by invoking run.
 */
package com.jalsaza.qb.data.common;

public interface DbTask {
    void run();
}
