/*
 * Gives shared access to cached bitmaps. getInstance builds one instance that opens a
 * DiskBitmapCache limited to CACHE_SIZE bytes in the DISK_CACHE_DIR directory. getBitmap reads
 * from that disk cache, and checks an LruCache first when useMemoryCache is set. cacheFromUrl
 * starts a DownloadTask that writes the bytes fetched from a URL into the same disk cache. Disk
 * lookups and download starts are serialized on the static LOCK.
 */
package com.jalsaza.qb.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.jalsaza.util.HashUtils;

import java.io.IOException;

public final class BitmapCache {
    /**
     * Passed to DiskLruCache.open as the maximum size of the disk cache in bytes.
     */
    private static int CACHE_SIZE = 20971520; //1024 * 1024 * 20
    private static String DISK_CACHE_DIR = "lrucache";
    private Context context;
    private boolean useMemoryCache = false;
    private LruCache<String, Bitmap> memoryCache;
    private static BitmapCache instance;
    private DiskBitmapCache diskCache;
    private static final Object LOCK = new Object();
    
    private BitmapCache(Context context) {
    	this.context = context;
    	this.useMemoryCache = false;
    	
    	if (useMemoryCache) {
    		int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
            int cacheSize = maxMemory / 8;
            memoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return getBitmapSize(bitmap);
                }
            };
    	}
	    
        try {
			diskCache = new DiskBitmapCache(context, DISK_CACHE_DIR, CACHE_SIZE);
		} catch (IOException e) {
			diskCache = null;
		}
	}
    
    public static BitmapCache getInstance(Context context) {
    	// Only the first caller's context is kept; contexts passed by later calls are ignored.
    	if (instance == null) {
			synchronized(LOCK) {
				if (instance == null) {
					instance = new BitmapCache(context);
				}
			}
		}
    	return instance;
    }
    
    public final Bitmap getBitmap(String key) {
    	Bitmap bitmap = null;
    	if (useMemoryCache) {
    		bitmap = memoryCache.get(key);
    	}
    	// without a disk cache nothing is returned
    	if (diskCache == null) {
    		return null;
    	}
    	if (bitmap == null) {
    		// contains and getBitmap each open their own snapshot; holding LOCK keeps other
    		// lookups and download starts from running between them.
    		synchronized (LOCK) {
				if (diskCache.contains(key)) {
					bitmap = diskCache.getBitmap(key);
					if (useMemoryCache && bitmap != null) {
						memoryCache.put(key, bitmap);
					}
				}
			}
    	}
    	
    	return bitmap;
    }
    
    //cache the bitmap whick download from object represented by url
    public final void cacheFromUrl(String key, String urlStr) {
    	// A null or empty key or URL returns at once without starting a task.
    	if (TextUtils.isEmpty(key) || TextUtils.isEmpty(urlStr)) {
    		return;
    	}
    	
    	synchronized (LOCK) {
			if (diskCache != null) {
				// The byte argument only selects DownloadTask's package-visible constructor.
				DownloadTask t = new DownloadTask(diskCache, (byte)0);
				// execute returns at once; the copy runs in the background, so the entry is not
				// readable until that task commits.
				t.execute(new String[]{key, urlStr});
			}
		}
    } 
    
    //convert the key into a hash
    public static String hashKey(String key) {
        // Null and empty keys are both hashed as the empty string, so they share one hash.
        return TextUtils.isEmpty(key) ? HashUtils.hash("") : HashUtils.hash(key);
    }
    
    //get the real bitmap size
    private static int getBitmapSize(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		int sdkInt = Build.VERSION.SDK_INT;
		// Above KitKat the allocation size is used; a NullPointerException from it falls through
		// to getByteCount.
		if (sdkInt > Build.VERSION_CODES.KITKAT) {
			try {
				return bitmap.getAllocationByteCount();
			} catch (NullPointerException e) {
			}
		} 
		if (sdkInt >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		// Before Honeycomb MR1 the size is rows times bytes per row, e.g. 100 rows of 400 bytes
		// give 40000.
		return bitmap.getHeight() * bitmap.getRowBytes();
    }
}
