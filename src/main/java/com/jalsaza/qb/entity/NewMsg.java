/*
 * Message record that Gson can fill. Most fields are public and also have getters and setters, so
 * they can be read or written either way. The JSON key feedback maps to chatMsg, and isReceiver
 * starts false.
 */
package com.jalsaza.qb.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewMsg implements Serializable {
	/**
	 * The only private field, so it can be reached only through getAlert and setAlert.
	 */
	private String alert;

	/**
	 * Starts false and is set either directly or through setIsReceiver.
	 */
	public boolean isReceiver = false;

	public String title;

	public long ts;

	public int unread;

	public String push;

	/**
	 * Filled from the JSON key feedback rather than chatMsg.
	 */
	@SerializedName("feedback")
	public ChatEntity chatMsg;

	public ChatEntity getChatMsg() {
		return chatMsg;
	}

	public void setChatMsg(ChatEntity chatMsg) {
		this.chatMsg = chatMsg;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public String getPush() {
		return push;
	}

	public void setPush(String push) {
		this.push = push;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public boolean isReceiver() {
		return isReceiver;
	}

	public void setIsReceiver(boolean isReceiver) {
		this.isReceiver = isReceiver;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

}
