/*
 * DAO for the user table; EntityDao's constructor builds its schema from UserEntry.
 */
package com.jalsaza.qb.data.dao;

import com.jalsaza.qb.data.entry.UserEntry;

public final class UserDao extends EntityDao<UserEntry> {
    protected UserDao() {
    }
}
