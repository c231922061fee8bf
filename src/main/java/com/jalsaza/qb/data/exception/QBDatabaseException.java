/*
 * Checked exception for database failures, with an optional detail message.
 */
package com.jalsaza.qb.data.exception;

public class QBDatabaseException extends Throwable {

    public QBDatabaseException() {
    }

    public QBDatabaseException(String detailMessage) {
        super(detailMessage);
    }
}
