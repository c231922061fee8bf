/*
 * Bus message with two flags; PrimarySchoolFragment receives it through its @Subscribe handler and
 * reloads its outline only when isRequest is true, ignoring isChangeTheme.
 */
package com.jalsaza.qb.entity;

public class MainEvent {

    public boolean isChangeTheme;

    public boolean isRequest;

    public MainEvent(boolean isChangeTheme, boolean isRequest) {
        this.isChangeTheme = isChangeTheme;

        this.isRequest = isRequest;
    }

    public boolean isChangeTheme() {
        return isChangeTheme;
    }

    public void setIsChangeTheme(boolean isChangeTheme) {
        this.isChangeTheme = isChangeTheme;
    }

	public boolean isRequest() {
		return isRequest;
	}

	public void setIsRequest(boolean isRequest) {
		this.isRequest = isRequest;
	}
}
