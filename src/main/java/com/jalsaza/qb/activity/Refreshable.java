/*
 * Contract for components that can reload their content on demand.
 */
package com.jalsaza.qb.activity;

public interface Refreshable {
	void refresh();
}
