package com.jalsaza.qb.data.dbtask;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.home.HomeInfo;

/**
 * A Gson type token for HomeInfo. The anonymous subclass keeps the generic type available at
 * runtime.
 */
public final class SaveHomepageTask$1 extends TypeToken<HomeInfo> {
}
