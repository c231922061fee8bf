package com.jalsaza.photosearch.listener;

import java.io.File;

/**
 * Told when the camera has saved a picture.
 */
public interface MyCameraListener {
	void onPictureSaved(File file);
}
