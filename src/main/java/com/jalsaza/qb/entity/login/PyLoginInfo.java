/*
 * Holds one open_id string, null until setOpen_id is called.
 */
package com.jalsaza.qb.entity.login;

public class PyLoginInfo {
    private String open_id = null;

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }
}
