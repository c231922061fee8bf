/*
 * Screen that only runs the base activity's onCreate and sets no layout of its own.
 */
package com.jalsaza.qb.activity;

import android.os.Bundle;

import com.jalsaza.qb.activity.base.BaseActivity;

public class PreAnswerAndReportActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
