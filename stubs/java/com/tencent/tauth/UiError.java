// Plain stand-in for the Tencent QQ open SDK's UiError (com.tencent.tauth): the error a QQ call reports. The
// stand-in never reports one.
package com.tencent.tauth;

public class UiError {
}
