package com.jalsaza.share;

import cn.sharesdk.framework.Platform;

/**
 * Told of each platform a ShareContent is shared to.
 */
public interface ShareListener {
	void onShare(Platform platform);
}
