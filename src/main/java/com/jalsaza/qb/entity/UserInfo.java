package com.jalsaza.qb.entity;

/**
 * User profile handed to OnLoginListener.onSignUp.
 */
public class UserInfo {
}
