/*
 * Lets a remote item report its source and its tag.
 */
package com.jalsaza.widget.remote;

public interface RemoteMeta {

    String getSource();
    String getTag();
}
