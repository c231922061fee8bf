/*
 * DAO for the error table; EntityDao's constructor builds its schema from ErrorEntry.
 */
package com.jalsaza.qb.data.dao;

import com.jalsaza.qb.data.entry.ErrorEntry;

public final class ErrorDao extends EntityDao<ErrorEntry> {
    protected ErrorDao() {
    }
}
