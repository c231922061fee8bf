/*
 * Display states for showStatus; empty and error produce the same view layout.
 */
package com.jalsaza.qb.activity.base;

public enum BaseLoadingRequestActivity$VIEW_STATUS {
	loading,
	empty,
	error,
	success
}
