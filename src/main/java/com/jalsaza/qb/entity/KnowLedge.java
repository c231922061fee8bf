package com.jalsaza.qb.entity;

import java.util.List;

/**
 * Holds a description, a list of ElementTree nodes and one recommendation, with the accessors
 * declared before the fields they use.
 */
public class KnowLedge {
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public List<ElementTree> getTree() {
		return tree;
	}
	public void setTree(List<ElementTree> tree) {
		this.tree = tree;
	}
	public RecommendDataType getRecommendation_info() {
		return recommendation_info;
	}
	public void setRecommendation_info(RecommendDataType recommendation_info) {
		this.recommendation_info = recommendation_info;
	}
	/**
	 * Package-visible, so code in the same package can read and write these fields without the
	 * accessors.
	 */
	String desc;
	List<ElementTree> tree;
	RecommendDataType recommendation_info;
}
