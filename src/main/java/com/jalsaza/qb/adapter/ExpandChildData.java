/*
 * Carries one child row's content and options; empty options give the plain layout.
 */
package com.jalsaza.qb.adapter;

import com.jalsaza.qb.entity.Option;
import com.jalsaza.qb.entity.SourceType;

import java.util.ArrayList;

public final class ExpandChildData {
	public ArrayList<SourceType> sourceTypes;
	public ArrayList<Option> options;
}
