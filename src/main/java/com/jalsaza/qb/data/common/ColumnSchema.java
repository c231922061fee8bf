/*
 * Holds one mapped column: its name, type code, index flag, reflective field and position.
 */
package com.jalsaza.qb.data.common;

import java.lang.reflect.Field;

public final class ColumnSchema {
    public final String name;
    public final int type;
    public final boolean indexed;
    public final Field field;
    public final int index;

    public ColumnSchema(String name, int type, boolean indexed, Field field, int index) {
        // Lower-cased here, so every SQL statement and ContentValues key uses the lower-case name.
        this.name = name.toLowerCase();
        this.type = type;
        this.indexed = indexed;
        this.field = field;
        this.index = index;
    }
}
