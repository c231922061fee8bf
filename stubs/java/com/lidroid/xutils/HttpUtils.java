// Replacement of xUtils 2's HttpUtils (com.lidroid.xutils), written from its callers: downloads a URL to a file over
// HttpURLConnection on a worker thread and reports to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * With autoResume, a file already at the target is continued from its end (a Range request). The file keeps
	 * the target's name whatever autoRename says. After cancel the callback hears nothing more.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume, boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		new Thread() {
			@Override
			public void run() {
				final File file = new File(target);
				try {
					long start = autoResume && file.exists() ? file.length() : 0;
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					if (start > 0) {
						connection.setRequestProperty("Range", "bytes=" + start + "-");
					}
					int status = connection.getResponseCode();
					if (status >= 300) {
						throw new IOException("HTTP " + status + " for " + url);
					}
					boolean append = status == HttpURLConnection.HTTP_PARTIAL;
					long current = append ? start : 0;
					final long total = current + connection.getContentLength();
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					byte[] buffer = new byte[8192];
					int read;
					while (!handler.isCancelled() && (read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						current += read;
						final long loaded = current;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!handler.isCancelled()) {
									callBack.onLoading(total, loaded, false);
								}
							}
						});
					}
					out.close();
					in.close();
					connection.disconnect();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!handler.isCancelled()) {
								callBack.onSuccess(new ResponseInfo<File>(file));
							}
						}
					});
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!handler.isCancelled()) {
								callBack.onFailure(new HttpException(e), e.getMessage());
							}
						}
					});
				}
			}
		}.start();
		return handler;
	}
}
