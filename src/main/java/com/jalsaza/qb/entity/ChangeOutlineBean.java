/*
 * Wraps the top-level list of outline nodes.
 */
package com.jalsaza.qb.entity;

import java.util.List;

public class ChangeOutlineBean {
	List<ChangeOutline> list;

	public List<ChangeOutline> getList() {
		return list;
	}

	public void setList(List<ChangeOutline> list) {
		this.list = list;
	}
	
}
