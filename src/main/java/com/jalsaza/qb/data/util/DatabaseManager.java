package com.jalsaza.qb.data.util;

import com.jalsaza.qb.QBApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one {@link DatabaseHelper} per database type: 0 user, 1 common, 2 question.
 */
public final class DatabaseManager {
	/**
	 * Created on the first getInstance call, which opens helpers for all three types.
	 */
	public static DatabaseManager	 instance		   = null;
	public Map<Integer, DatabaseHelper> databases;
	private QBApplication		 app 			   = null;
	private final String 		 userScope 		   = "user";
	private final String 		 commonScope 	   = "common";
	private final String 		 questionScope 	   = "question";
	private final String 		 dbPrefix    	   = "tiku_";
	
	/**
	 * Initialize all databases
	 */
	private DatabaseManager(QBApplication qbApp) {
		this.app = qbApp;
		this.databases = new HashMap<Integer, DatabaseHelper>();
		// The user database name includes the user id, so each user gets its own file. For
		// example, the common database is "tiku_common.db".
		String userscope_uid = userScope + app.getUid();
		this.databases.put(0, new DatabaseHelper(app, dbFileName(userscope_uid), 0));
		this.databases.put(1, new DatabaseHelper(app, dbFileName(commonScope), 1));
		this.databases.put(2, new DatabaseHelper(app, dbFileName(questionScope), 2));
	}

	public static DatabaseManager getInstance() {
		if (instance == null) 
			instance = new DatabaseManager(QBApplication.getInstance());
		return instance;
	}

	/**
	 * Any type other than 0, 1 or 2 throws IllegalArgumentException.
	 */
	public final DatabaseHelper getDatabase(int type) {
		DatabaseHelper helper = databases.get(type);
		if (helper == null) {
			throw new IllegalArgumentException("UnRegistered type for database: " + type);
		}
		return helper;
	}

	/**
	 * Closed helpers stay in the map. A later open call on a SQLiteOpenHelper opens the database
	 * again.
	 */
	public final void closeAll() {
		for (DatabaseHelper db : databases.values()) {
			if (db != null)
				db.close();
		}
	}

	private static String dbFileName(String dbMode) {
		return "tiku_" + dbMode +".db";
	}
	
}
