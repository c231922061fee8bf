// Plain stand-in for ShareSDK's WechatClientNotExistException (cn.sharesdk.wechat.utils): the error of a WeChat
// action when no WeChat client is installed. The stand-in never raises it.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
}
