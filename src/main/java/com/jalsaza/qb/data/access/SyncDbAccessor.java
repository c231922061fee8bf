/*
 * Lazily created singleton that holds the DatabaseHelper at DatabaseManager index 1, the same
 * index DbTableAccessor uses. The helper is fetched once, in the private constructor.
 */
package com.jalsaza.qb.data.access;

import com.jalsaza.qb.data.util.DatabaseHelper;
import com.jalsaza.qb.data.util.DatabaseManager;

public final class SyncDbAccessor {
    private static SyncDbAccessor instance = null;
    private final int tableIndex = 1;
    public DatabaseHelper table;

    private SyncDbAccessor() {
        table = DatabaseManager.getInstance().getDatabase(tableIndex);
    }

    public static SyncDbAccessor getInstance() {
        if (instance == null) {
            instance = new SyncDbAccessor();
        }
        return instance;
    }
}
