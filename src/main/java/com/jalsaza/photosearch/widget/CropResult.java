package com.jalsaza.photosearch.widget;

import java.io.File;

/**
 * The file a crop was saved to, or null when saving failed.
 */
public class CropResult {
    public File file;
}
