/*
 * Hooks for sign-in and sign-up, each returning a boolean result to its caller.
 */
package com.jalsaza.qb.interf;

import com.jalsaza.qb.entity.UserInfo;

import java.util.HashMap;

public interface OnLoginListener {
    boolean onSignin(String account, HashMap<String, Object> map);
    boolean onSignUp(UserInfo info);
}
