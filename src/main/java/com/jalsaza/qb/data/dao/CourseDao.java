/*
 * DAO for the course table; EntityDao's constructor builds its schema from CourseEntry.
 */
package com.jalsaza.qb.data.dao;

import com.jalsaza.qb.data.entry.CourseEntry;

public final class CourseDao extends EntityDao<CourseEntry> {
    protected CourseDao() {
    }
}
