/*
 * Holds one shared Gson instance, created once when the class loads.
 */
package com.jalsaza.util;

import com.google.gson.Gson;

public final class GsonHolder {
    public static Gson gson = null;

    static {
        gson = new Gson();
    }

}
