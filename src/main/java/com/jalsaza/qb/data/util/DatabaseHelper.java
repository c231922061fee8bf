/*
 * Opens one SQLite file per helper and takes its table map from the DAOs that DaoFactory returns
 * for the given type. The tables map is public, so its DAOs can be reached from outside. The same
 * map drives onCreate, which runs when SQLiteOpenHelper creates the file. Asking for a writable
 * database tries to turn on write-ahead logging once per helper on Android 3.0 and later, and
 * ignores any failure.
 */
package com.jalsaza.qb.data.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.jalsaza.qb.data.dao.DaoFactory;
import com.jalsaza.qb.data.dao.EntityDao;
import com.jalsaza.qb.data.dao.KnowledgeDao;

import java.util.Collection;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getSimpleName();
	/**
	 * Set only after enableWriteAheadLogging succeeds, so later calls skip it; if it throws, the
	 * flag stays false and the next call tries again.
	 */
	private boolean writeAheadEnabled = false;
	public Map<String, EntityDao<?>> tables;

	public DatabaseHelper(Context c, String name, int type) {
		// Schema version is fixed at 1, so SQLiteOpenHelper calls onUpgrade only for a file whose
		// stored version differs from 1.
		super(c, name, null, 1);
		tables = DaoFactory.createDaos(type);
	}

	@SuppressLint("NewApi")
	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = super.getWritableDatabase();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (!writeAheadEnabled) {
				try {
					db.enableWriteAheadLogging();
                    writeAheadEnabled = true;
				} catch (Throwable e) {
				    // write-ahead logging is optional
				}

			}
		}
		return db;
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Collection<EntityDao<?>> daos = tables.values();
		try {
			for (EntityDao<?> dao : daos) {
			    // Knowledge DAOs drop their table here instead of creating it; every other DAO
			    // creates its table.
			    if ((dao instanceof KnowledgeDao)) {
			        dao.dropTable(db);
                } else {
                    dao.createTable(db);
                }
			}
		} catch (Throwable e) {
			// The first failure ends the loop, so DAOs after it get no table, yet onCreate still
			// returns normally.
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing; the constructor always passes version 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
