/*
 * DAO for the homepage table; unlike its siblings, it keeps the implicit public constructor.
 */
package com.jalsaza.qb.data.dao;

import com.jalsaza.qb.data.entry.HomePageEntry;

public final class HomePageDao extends EntityDao<HomePageEntry> {
}
