/*
 * Empty class with no fields and no methods.
 */
package com.jalsaza.qb.entity;

public class PushEntity {

}
