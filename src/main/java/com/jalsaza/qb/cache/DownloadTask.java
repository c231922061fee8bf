/*
 * Runs in the background and streams the body of a URL into a DiskBitmapCache entry under the
 * given key. It reports success as a Boolean. doInBackground expects {key, url} as a String array.
 * download opens an editor, copies the body in 8 KiB chunks, flushes and commits. It aborts the
 * edit on an IOException and closes the streams and connection in every case.
 */
package com.jalsaza.qb.cache;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache.Editor;
import com.jalsaza.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadTask extends AsyncTask {
	final DiskBitmapCache cache;

	private DownloadTask(DiskBitmapCache cache) {
		this.cache = cache;
	}

	/**
	 * The unused byte only sets this constructor apart from the private one.
	 */
	DownloadTask(DiskBitmapCache cache, byte unused) {
		this(cache);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The cast works because execute receives a String[] as its whole parameter array.
		String[] args = (String[]) params;
		String key = args[0];
		String urlStr = args[1];

		// An empty URL returns false before any editor is opened.
		if (TextUtils.isEmpty(urlStr)) {
			return Boolean.valueOf(false);
		}

		return Boolean.valueOf(download(key, urlStr));
	}

	private boolean download(String key, String urlStr) {
		HttpURLConnection urlConnection = null;
		Editor editor = null;
		BufferedInputStream buffIn = null;
		BufferedOutputStream edtrOut = null;

		try {
			editor = this.cache.diskCache.edit(key);
			// DiskLruCache returns null while another edit on the same key is open, so no second
			// copy starts.
			if (editor == null) {
				return false;
			}
			URL url = new URL(urlStr);
			urlConnection = (HttpURLConnection)url.openConnection();
			
			InputStream in = urlConnection.getInputStream();
			buffIn = new BufferedInputStream(in, 8192);
			OutputStream out = editor.newOutputStream(0);
			edtrOut = new BufferedOutputStream(new BufferedOutputStream(out, 8192), 8192);
			byte[] buffer = new byte[8192];

			while (true) {
				int count = buffIn.read(buffer, 0, buffer.length);
				//EOF
				if (count == -1) {
					break;
				}
				
				edtrOut.write(buffer, 0, count);
			}
			// The edit stream is flushed so that all copied bytes reach the entry file before the
			// journal is flushed and the edit is committed.
			edtrOut.flush();
			this.cache.diskCache.flush();
			// An edit with errors completes as failed and its key is removed. Otherwise it is
			// committed. Both cases return true.
			editor.commit();
			
			return true;
		} catch (MalformedURLException e) {
			// an invalid address ends the download and aborts the edit
			if (editor != null) {
				try {
					// Aborting releases the key's edit so that a later download can retry it.
					editor.abort();
				} catch (IOException ignored) {
				}
			}
		} catch (IOException e) {
			if (editor != null) {
				try {
					editor.abort();
				} catch (IOException ignored) {
				}
			}
		} finally {
			if (buffIn != null) {
				FileUtils.closeQuietly(buffIn);
			}
			if (edtrOut != null) {
				FileUtils.closeQuietly(edtrOut);
			}

			if (urlConnection != null) {
				// Disconnect runs after the streams are closed, so the connection is released
				// last.
				urlConnection.disconnect();
			}
		}

		// Reached only after an exception was caught and the edit aborted.
		return false;
	}
}
