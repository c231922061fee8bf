// Replacement of afinal's FinalHttp (net.tsz.afinal), written from its callers: a GET with the added headers over
// HttpURLConnection on a worker thread; the body is handed to the callback as a String on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class FinalHttp {

	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/** A failed request reaches no callback: the callers handle success only. */
	public void get(final String url, final AjaxCallBack<? extends Object> callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					for (Map.Entry<String, String> header : headers.entrySet()) {
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) != -1) {
						body.write(buffer, 0, read);
					}
					in.close();
					connection.disconnect();
					final String text = body.toString("UTF-8");
					mainHandler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							((AjaxCallBack<Object>) callBack).onSuccess(text);
						}
					});
				} catch (IOException e) {
					Log.w("FinalHttp", "GET " + url + " failed", e);
				}
			}
		}.start();
	}
}
