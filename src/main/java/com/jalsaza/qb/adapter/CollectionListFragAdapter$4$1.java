package com.jalsaza.qb.adapter;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultObject;

/**
 * Subclassing captures the generic type ResultObject<Object> for Gson, which erasure would
 * otherwise hide.
 */
final class CollectionListFragAdapter$4$1 extends TypeToken<ResultObject<Object>> { 
	final CollectionListFragAdapter$4 callback;
	
    CollectionListFragAdapter$4$1(CollectionListFragAdapter$4 callback) {
    	super();
    	this.callback = callback;
    }
}
