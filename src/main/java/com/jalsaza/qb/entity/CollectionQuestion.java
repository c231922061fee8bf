/*
 * Holds one collected question record in a Serializable bean. It keeps the question content,
 * several id strings, a creation time as a long, a list of outline strings, the strings selected,
 * spend_time and timeStr, and an is_question flag. Each field has a plain getter and setter with
 * no checks. Only is_question starts with a value. Every other field stays null, or 0 for created,
 * until it is set.
 */
package com.jalsaza.qb.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes every field, so a non-null Question or list in them must also be
 * serializable. No serialVersionUID is declared, so the computed default applies.
 */
public class CollectionQuestion implements Serializable {
	private Question content;
	private String fid;
	private String title;
	private String qid;
	private String cid;
	private String drid;
	/**
	 * Stored as a long; timeStr is a separate string that this class never derives from it.
	 */
	private long created;
	private ArrayList<String> outlines;
	private String selected;
	private String spend_time;
	private String timeStr;
	/**
	 * Starts as "1" for a new instance, and a setter or deserializer can overwrite it.
	 */
	private String is_question = "1";

	public Question getContent() {
		return content;
	}

	/**
	 * Stores the reference as given, so later changes to that Question show through here.
	 */
	public void setContent(Question content) {
		this.content = content;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getIs_question() {
		return is_question;
	}

	public void setIs_question(String is_question) {
		this.is_question = is_question;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getDrid() {
		return drid;
	}

	public void setDrid(String drid) {
		this.drid = drid;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public ArrayList<String> getOutlines() {
		return outlines;
	}

	public void setOutlines(ArrayList<String> outlines) {
		this.outlines = outlines;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getSpend_time() {
		return spend_time;
	}

	public void setSpend_time(String spend_time) {
		this.spend_time = spend_time;
	}

	/**
	 * Declared after the accessors but serialized like every other instance field.
	 */
	private String uadid;

	public String getUadid() {
		return uadid;
	}

	public void setUadid(String uadid) {
		this.uadid = uadid;
	}

}
