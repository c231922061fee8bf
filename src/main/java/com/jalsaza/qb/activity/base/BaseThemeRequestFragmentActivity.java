/*
 * Marker subclass that adds nothing to BaseRequestFragmentActivity's request behavior.
 */
package com.jalsaza.qb.activity.base;

public abstract class BaseThemeRequestFragmentActivity extends BaseRequestFragmentActivity {

}
