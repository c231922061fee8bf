/*
 * Shares one java.util.Observable for the whole process.
 */
package com.jalsaza.qb.observer;

import java.util.Observable;

/**
 * Singleton {@link Observable}.
 */
public final class StateObservable extends Observable {
	private static StateObservable instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static StateObservable getInstance() {
		if (null == instance)
			instance = new StateObservable();
		return instance;
	}

}
