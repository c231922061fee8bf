/*
 * Shows a web page in a WebView and lets the user walk back through its history, reload after a
 * network error, share the page or leave. onCreate points four views' clicks at onClick and hands
 * the WebView three helper objects that each receive this activity. Back and close share one exit
 * path: back first steps through WebView history and calls leave only when none is left.
 */
package com.jalsaza.qb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseActivity;
import com.jalsaza.share.ShareContent;
import com.jalsaza.util.ShareLauncher;
import com.jalsaza.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * In-app browser. Extras: url, share (shows the share button), isExit (leaving goes to
 * MainActivity). WebPageClient, WebProgressClient and WebDownloadListener drive its views.
 */
public class WebSiteActivity extends BaseActivity implements View.OnClickListener {
	boolean networkError;
	View loading_visible;
	View no_netword_fragment;
	View mColsed;
	TextView mTitle;
	ProgressBar bar;
	WebView webview;
	/**
	 * Target folder for saveFile, the external storage root, read once when the activity is
	 * constructed.
	 */
	File downloadDir = Environment.getExternalStorageDirectory();
	private String url;
	private boolean exitToMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_site);
		loading_visible = findViewById(R.id.web_loading);
		no_netword_fragment = findViewById(R.id.web_no_network);
		mColsed = findViewById(R.id.web_close);
		mTitle = (TextView) findViewById(R.id.web_title);
		bar = (ProgressBar) findViewById(R.id.web_progress);
		webview = (WebView) findViewById(R.id.web_view);
		View share = findViewById(R.id.web_share);
		findViewById(R.id.web_back).setOnClickListener(this);
		mColsed.setOnClickListener(this);
		no_netword_fragment.setOnClickListener(this);
		share.setOnClickListener(this);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		exitToMain = intent.getBooleanExtra("isExit", false);
		// The share button shows only when the share extra is true; a missing extra means hidden.
		share.setVisibility(intent.getBooleanExtra("share", false) ? View.VISIBLE : View.GONE);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebPageClient(this));
		webview.setWebChromeClient(new WebProgressClient(this));
		webview.setDownloadListener(new WebDownloadListener(this));
		// Loading comes last so the first page already reaches the clients attached above.
		webview.loadUrl(url);
	}

	void showToast(String msg) {
		ToastUtils.showShortToast(this, msg);
	}

	/**
	 * Copies the stream in 8192-byte chunks until read returns -1, overwriting any file of that
	 * name; the output is closed in finally even when an IOException escapes.
	 */
	void saveFile(String name, InputStream in) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(downloadDir, name));
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_back:
			onBackPressed();
			break;
		case R.id.web_close:
			leave();
			break;
		case R.id.web_no_network:
			webview.reload();
			break;
		case R.id.web_share:
			ShareLauncher.share(this, new ShareContent(), url, mTitle.getText().toString(), "");
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			leave();
		}
	}

	private void leave() {
		if (exitToMain) {
			// Started before finish so the user lands on the main screen, not on the previous one.
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
		overridePendingTransition(0, R.anim.right_exit);
	}
}
