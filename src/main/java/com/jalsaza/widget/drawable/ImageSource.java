/*
 * Exposes an image's source string and its type string.
 */
package com.jalsaza.widget.drawable;

public interface ImageSource {

    public String getSource();
    public String getType();
}
