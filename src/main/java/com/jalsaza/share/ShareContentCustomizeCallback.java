/*
 * Lets a caller edit the share parameters for one platform before it shares.
 */
package com.jalsaza.share;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
