/*
 * One home-page outline entry: a title, an id string and an enable-type string, all null until
 * set; HomeInfo lists these beside its enabled type strings.
 */
package com.jalsaza.qb.entity.home;

public class OutLine {
    String enable_type = null;
    String title = null;
    String oid = null;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOid() {
        return oid;
    }

    public String getEnable_type() {
        return enable_type;
    }

    public void setEnable_type(String enable_type) {
        this.enable_type = enable_type;
    }
}
