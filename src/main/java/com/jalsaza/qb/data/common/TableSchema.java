/*
 * Builds a table description from an entry class by reflection. The Table annotation supplies the
 * table name, and each public field that carries a Column annotation becomes a ColumnSchema with a
 * type code from 0 to 7. EntityDao uses that code as an index into COLUMN_TYPES when it writes
 * CREATE TABLE. toContentValues uses it to choose the typed getter when it copies an entry's
 * fields into ContentValues. An unsupported field type fails during construction, so a built
 * schema holds only codes 0 to 7.
 */
package com.jalsaza.qb.data.common;

import android.content.ContentValues;
import android.util.Log;

import com.jalsaza.qb.data.entry.BaseEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TableSchema {
    /**
     * SQLite type names indexed by column type code: 0 String gives TEXT, 1 to 4 (boolean, short,
     * int, long) give INTEGER, 5 and 6 (float, double) give REAL, and 7 byte[] gives NONE.
     */
    public static final String[] COLUMN_TYPES =
            new String[]{"TEXT", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "REAL", "REAL", "NONE"};
    private static final String TAG = TableSchema.class.getSimpleName();
    public String tableName;
    public List<ColumnSchema> columns;

    public TableSchema(Class<? extends BaseEntry> entryClass) {
        BaseEntry.Table table = entryClass.getAnnotation(BaseEntry.Table.class);
        // With assertions disabled, a class without the Table annotation reaches table.value()
        // with null and throws NullPointerException.
        assert table != null;
        this.tableName = table.value();
        this.columns = parseColumns(entryClass);
    }

    private static List<ColumnSchema> parseColumns(Class<?> entryClass) {
        ArrayList<ColumnSchema> columns = new ArrayList<>();
        // getFields returns public fields, including inherited ones, so BaseEntry's _id field is
        // included; the array's order is unspecified by reflection.
        Field[] fields = entryClass.getFields();
        // i walks every public field, but j counts only annotated ones, so index is the position
        // in the returned list; for example, fields [id, extra (unannotated), cid] give id index 0
        // and cid index 1.
        for (int i = 0, j = 0; i < fields.length; i++) {
            Field field = fields[i];
            BaseEntry.Column col = field.getAnnotation(BaseEntry.Column.class);
            if (col != null) {
                Class<?> classType = field.getType();
                int type;
                if (classType == String.class) {
                    type = 0;
                } else if (classType == boolean.class) {
                    type = 1;
                } else if (classType == short.class) {
                    type = 2;
                } else if (classType == int.class) {
                    type = 3;
                } else if (classType == long.class) {
                    type = 4;
                } else if (classType == float.class) {
                    type = 5;
                } else if (classType == double.class) {
                    type = 6;
                } else if (classType == byte[].class) {
                    type = 7;
                } else {
                    // Boxed types such as Integer.class are not int.class, so they land here, and
                    // the owning DAO's constructor fails.
                    throw new IllegalArgumentException("Unsupported field type for column: "
                            + classType.getName());
                }
                columns.add(new ColumnSchema(col.value(), type, col.indexed(), field, j++));
            }
        }
        return columns;
    }

    /**
     * Copies each column's current value from entry into values under the column name, with the
     * getter chosen by type code; this includes _id inherited from BaseEntry. entry must be an
     * instance of the schema's class, otherwise the getters throw IllegalArgumentException.
     */
    public final void toContentValues(BaseEntry entry, ContentValues values) {
        try {
            for (ColumnSchema column : columns) {
                String name = column.name;
                switch (column.type) {
                    case 0:
                        values.put(name, (String) column.field.get(entry));
                        break;
                    case 1:
                        values.put(name, column.field.getBoolean(entry));
                        break;
                    case 2:
                        values.put(name, column.field.getShort(entry));
                        break;
                    case 3:
                        values.put(name, column.field.getInt(entry));
                        break;
                    case 4:
                        values.put(name, column.field.getLong(entry));
                        break;
                    case 5:
                        values.put(name, column.field.getFloat(entry));
                        break;
                    case 6:
                        values.put(name, column.field.getDouble(entry));
                        break;
                    case 7:
                        values.put(name, (byte[]) column.field.get(entry));
                        break;
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Schema.objectToValues: IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Schema.objectToValues: IllegalAccessException");
        }
    }
}
