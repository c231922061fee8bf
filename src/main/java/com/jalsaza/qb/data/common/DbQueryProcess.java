/*
 * Callback that receives a query result Cursor on success, or an integer failure code such as
 * NO_DATA.
 */
package com.jalsaza.qb.data.common;

import android.database.Cursor;

import java.io.Serializable;

public interface DbQueryProcess extends Serializable {
    int NO_DATA = 0x01;

    void onSuccess(Cursor result);

    void onFailure(int code);
}
