/*
 * Root of every entry. It supplies the _id column as a public long and defines the Table and
 * Column annotations that TableSchema reads through reflection.
 */
package com.jalsaza.qb.data.entry;

import android.provider.BaseColumns;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BaseEntry implements BaseColumns {
    /**
     * Every entry inherits this column; EntityDao skips it when listing columns because it writes
     * _id itself as INTEGER PRIMARY KEY.
     */
    @BaseEntry.Column(BaseColumns._ID)
    public long id = 0;

    /**
     * RUNTIME retention is required, because TableSchema reads these annotations with
     * getAnnotation.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Table {
        String value();
    }

    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Column {
        String value();

        /**
         * When true, EntityDao.createTable adds a CREATE INDEX for this column.
         */
        boolean indexed() default false;
    }
}
