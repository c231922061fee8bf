/*
 * Base class for per-table DAOs. The constructor reads the subclass's generic argument to build a
 * TableSchema, and createTable and dropTable turn that schema into SQL. createTable first issues
 * CREATE TABLE with _id INTEGER PRIMARY KEY followed by the mapped columns, then one CREATE INDEX
 * for each indexed column. A subclass must directly extend EntityDao with a concrete entry type
 * for the schema to resolve.
 */
package com.jalsaza.qb.data.dao;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.jalsaza.qb.data.common.ColumnSchema;
import com.jalsaza.qb.data.common.TableSchema;
import com.jalsaza.qb.data.entry.BaseEntry;
import com.jalsaza.qb.data.exception.QBDatabaseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The operations which are related to underline database.
 *
 * @param <T> subclass entity inherit from {@link BaseEntry}.
 */
public abstract class EntityDao<T extends BaseEntry> {
    protected TableSchema schema;

    /**
     * 使用反射，解析实体类的表结构.
     */
    protected EntityDao() {
        // T resolves only when the runtime class's direct superclass is parameterized; for
        // example, CollectionDao extends EntityDao<CollectionEntry> and yields CollectionEntry.
        // Otherwise entityClass stays null, and TableSchema's getAnnotation call throws.
        Type superType = getClass().getGenericSuperclass();
        Class<T> entityClass = null;
        if (superType instanceof ParameterizedType) {
            //noinspection unchecked
            entityClass = (Class<T>) ((ParameterizedType) superType)
                    .getActualTypeArguments()[0];
        }
        schema = new TableSchema(entityClass);
    }

    /**
     * Create table with {@link #schema}.
     *
     * @param db The database to operate Create.
     * @throws QBDatabaseException
     */
    public final void createTable(final SQLiteDatabase db) throws QBDatabaseException {
        // The constructor always sets schema, so this check is reached only if a subclass sets the
        // protected field to null.
        if (schema == null) {
            throw new QBDatabaseException("Should new mSchema before create table!");
        }
        TableSchema schema = this.schema;
        if (schema.tableName != null) {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ");
            sql.append(schema.tableName).append(" (")
                    .append("_id INTEGER PRIMARY KEY");
            for (ColumnSchema column : schema.columns) {
                // The _id column from BaseEntry has already been written as the primary key, so it
                // is skipped here to avoid a duplicate column.
                if (! TextUtils.equals(column.name, BaseColumns._ID)) {
                    sql.append(',').append(column.name).append(' ');
                    // For example, a long column named fid appends ",fid INTEGER".
                    sql.append(TableSchema.COLUMN_TYPES[column.type]);
                }
            }
            sql.append(");");
            // There is no IF NOT EXISTS, so calling this when the table already exists makes
            // execSQL throw SQLException.
            db.execSQL(sql.toString());

            // Indexes are created after the table and are named table_index_column, for example
            // collection_index_fid.
            for (ColumnSchema column : schema.columns) {
                if (column.indexed) {
                    String columnName = column.name;
                    db.execSQL("CREATE INDEX IF NOT EXISTS "
                            + schema.tableName + "_index_"
                            + columnName + " ON " + schema.tableName
                            + " (" + columnName + ");"
                    );
                }
            }
        }
    }

    /**
     * Drop table from database.
     *
     * @param db The database to operate Drop.
     * @throws QBDatabaseException
     */
    public final void dropTable(final SQLiteDatabase db) throws QBDatabaseException {
        if (schema == null) {
            throw new QBDatabaseException("Should new mSchema before drop table!");
        }
        // IF EXISTS makes dropping an absent table a no-op; SQLite drops the table's indexes along
        // with it.
        db.execSQL("DROP TABLE IF EXISTS " + schema.tableName + ";");
    }
}
