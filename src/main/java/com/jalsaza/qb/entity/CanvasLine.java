/*
 * Holds a list of canvas points and a used flag, both reached through plain accessors.
 */
package com.jalsaza.qb.entity;

import java.util.ArrayList;

public class CanvasLine {
    private boolean isUsed;
	private ArrayList<CanvasPoint> lines;
	public boolean isUsed() {
		return isUsed;
	}
	public void setIsUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}
	public ArrayList<CanvasPoint> getLines() {
		return lines;
	}
	public void setLines(ArrayList<CanvasPoint> lines) {
		this.lines = lines;
	}
    
}
