/*
 * Keeps ElementTree1 entries in two lists, choice and no_choice, with plain accessors; both stay
 * null until set.
 */
package com.jalsaza.qb.entity;

import java.util.List;

public class ElementTreeData {
	private List<ElementTree1> choice;
	private List<ElementTree1> no_choice;
	public List<ElementTree1> getChoice() {
		return choice;
	}
	public void setChoice(List<ElementTree1> choice) {
		this.choice = choice;
	}
	public List<ElementTree1> getNo_choice() {
		return no_choice;
	}
	public void setNo_choice(List<ElementTree1> no_choice) {
		this.no_choice = no_choice;
	}
}
