// Plain stand-in for the Tencent QQ open SDK's QQToken (com.tencent.connect.auth): the openid of a signed-in user.
package com.tencent.connect.auth;

public class QQToken {

	private String openId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
