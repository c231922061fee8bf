/*
 * Groups the string commend, an integer index and a list of canvas lines, with package-visible
 * fields and plain getters and setters.
 */
package com.jalsaza.qb.entity;

import java.util.ArrayList;

public class CanvasTemp {
	String commend;
	/**
	 * Plain int, so it defaults to 0 until set.
	 */
	int index;
	ArrayList<CanvasLine> draws;
	public String getCommend() {
		return commend;
	}
	public void setCommend(String commend) {
		this.commend = commend;
	}
	public ArrayList<CanvasLine> getDraws() {
		return draws;
	}
	public void setDraws(ArrayList<CanvasLine> draws) {
		this.draws = draws;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
}
