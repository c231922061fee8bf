/*
 * Wraps a DiskLruCache that holds one value per key. getBitmap decodes that value into a Bitmap,
 * and contains reports whether a readable entry exists. Each method closes the snapshot it opens
 * and turns an IOException into a null or false result.
 */
package com.jalsaza.qb.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.jakewharton.disklrucache.DiskLruCache.Snapshot;
import com.jalsaza.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads decoded bitmaps back from the DiskLruCache opened on a directory given by
 * FileUtils.getDiskCacheDir.
 */
public class DiskBitmapCache {
	private static final String TAG = DiskBitmapCache.class.getSimpleName();
	/**
	 * Package-visible so that DownloadTask can open editors on the same cache.
	 */
	DiskLruCache diskCache;
	
	private int quality = 70;
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	
	public DiskBitmapCache(Context context, String uniqueName, int diskCacheSize) throws IOException {
		File diskCacheDir = FileUtils.getDiskCacheDir(context, uniqueName);
        // App version 1 and one value per entry; diskCacheSize caps the total bytes stored.
        this.diskCache = DiskLruCache.open(diskCacheDir, 1, 1, diskCacheSize);
	}
	
	public final Bitmap getBitmap(String key) {
		Snapshot snapshot = null;
		Bitmap bitmap = null;
		try {
			snapshot = diskCache.get(key);
            if (snapshot == null) {
                // A missing key returns null without reading or decoding anything.
                return bitmap;
            }
            
			InputStream in = snapshot.getInputStream(0);
			if (in != null) {
				BufferedInputStream buffIn = new BufferedInputStream(in, 8192);
				// decodeStream returns null when the stored bytes are not a decodable image.
				bitmap = BitmapFactory.decodeStream(buffIn);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (snapshot != null) {
				// The bitmap is already decoded, so closing the snapshot here frees its stream
				// without affecting the result.
				snapshot.close();
			}
		}
		return bitmap;
	}
	
	public final boolean contains(String key) {
		boolean contained = false;
		Snapshot snapshot = null;
		try {
			snapshot = diskCache.get(key);
			contained = snapshot != null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
		return contained;
	}	
}
