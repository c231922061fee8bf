/*
 * Gson-mapped outline node with an id, a title, the JSON fields q_num, c_num and e_num kept as
 * strings, an int lemon, and a child list of nodes of the same type, which forms a tree.
 */
package com.jalsaza.qb.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChangeOutline {
	@SerializedName("id")
	String id;
	@SerializedName("title")
	String title;
	/**
	 * The JSON key q_num fills the field qu_num, so the accessors are getQu_num and setQu_num.
	 */
	@SerializedName("q_num")
	String qu_num;
	@SerializedName("c_num")
	String c_num;
	@SerializedName("e_num")
	String e_num;
	/**
	 * An int, so it is 0 when the key is absent.
	 */
	@SerializedName("lemon")
	int lemon;
	
	/**
	 * Gson leaves this null when the key is absent, so code that walks the tree has to check for
	 * null.
	 */
	@SerializedName("child")
	List<ChangeOutline> child;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getQu_num() {
		return qu_num;
	}
	public void setQu_num(String qu_num) {
		this.qu_num = qu_num;
	}
	public String getC_num() {
		return c_num;
	}
	public void setC_num(String c_num) {
		this.c_num = c_num;
	}
	public String getE_num() {
		return e_num;
	}
	public void setE_num(String e_num) {
		this.e_num = e_num;
	}
	public List<ChangeOutline> getChild() {
		return child;
	}
	public void setChild(List<ChangeOutline> child) {
		this.child = child;
	}
	public int getLemon() {
		return lemon;
	}
	public void setLemon(int lemon) {
		this.lemon = lemon;
	}
	
	
}
