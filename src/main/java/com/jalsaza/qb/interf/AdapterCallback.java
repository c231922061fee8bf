/*
 * Lets an adapter hand any object up to its activity for handling.
 */
package com.jalsaza.qb.interf;

public interface AdapterCallback {

	void dealByActivity(Object object);
}
