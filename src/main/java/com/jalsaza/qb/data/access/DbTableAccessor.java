/*
 * Lazily created singleton that holds the DatabaseHelper at DatabaseManager index 1. The helper is
 * looked up once, in the private constructor, and is then exposed through the public table field.
 */
package com.jalsaza.qb.data.access;

import com.jalsaza.qb.data.util.DatabaseHelper;
import com.jalsaza.qb.data.util.DatabaseManager;

public final class DbTableAccessor {
    private static DbTableAccessor instance = null;
    private final int tableIndex = 1;
    public DatabaseHelper table;

    private DbTableAccessor() {
        table = DatabaseManager.getInstance().getDatabase(tableIndex);
    }

    public static DbTableAccessor getInstance() {
        if (instance == null) {
            instance = new DbTableAccessor();
        }
        return instance;
    }
}
