// Plain stand-in for LeanCloud instant messaging (com.avos.avoscloud.im.v2): the error of a client call. The
// stand-in never reports one.
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {
}
