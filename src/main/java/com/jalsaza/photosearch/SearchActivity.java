/*
 * Shows the cropped image passed in the "FILE_PATH" extra, uploads it to the OCR server address
 * from the app preferences, and opens the "url" field of the JSON reply in a WebView. One response
 * handler switches among three panels, loading on start, body on success and no-network on
 * failure, and starts or stops the loading animation. The reload button sends the same file again
 * through that handler, and the retake button opens a new CameraActivity and closes this one.
 * onDestroy cancels pending requests and tears down the WebView, the preview bitmap and the
 * animation.
 */
package com.jalsaza.photosearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.photosearch.util.BitmapUtils;
import com.jalsaza.qb.QBApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener
{
	//for debug
	final String TAG = SearchActivity.class.getSimpleName();	
	
	//url
	private final String serverUrl = QBApplication.getInstance().getPreferences().getOcrUrl();
	
	/**
	 * Fixed form values sent with every upload alongside the picture.
	 */
	private final String clientName = "app";
	private final String picSource = "tiku";

    private View titleBar = null;
    private View titleBackButton = null;
    private TextView titleText = null;
    
    WebView webView = null;
    
    private ImageView pictureView = null;
    private View photoAgainButton = null;
    
    View bodyView = null;
    
    View loadingView = null;
    
    View noNetworkView = null;
    private View reloadButton = null;
    
    ImageView loadingImage = null;
    /**
     * Taken from loadingImage's drawable when a request starts; stays null until then, which
     * stopLoadingAnimation checks.
     */
    AnimationDrawable loadingAnimation = null;
    
    private String imagePath = null;
    
    /**
     * Kept so onDestroy can recycle the preview after the view is gone.
     */
    private Bitmap bitmap = null;
    
    private final int unitValue = 1;
    
    private AsyncHttpClient requestQueue = null;
    private JsonHttpResponseHandler responseListener = null;
    
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.motionless, R.anim.out_to_right);
    }

	@Override
    public void onBackPressed()
    {
        finish();
    }

	@Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // May be null when the extra is missing; sendRequest then closes the activity instead of
        // uploading.
        imagePath = intent.getStringExtra("FILE_PATH");
        

        setContentView(R.layout.search);

        titleBar = findViewById(R.id.TitleBar);
        titleBackButton = findViewById(R.id.TitleBar_Back);
        titleText = (TextView)findViewById(R.id.TitleBar_Title);

        titleBar.setBackgroundResource(R.color.main_color);
        titleText.setText("搜索结果");
        
        webView = (WebView)findViewById(R.id.Search_WebView);
        // JavaScript is enabled because the result page is loaded from the server's reply.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new SearchWebViewClient(this));
        webView.setWebChromeClient(new SearchWebChromeClient(this));

        pictureView = (ImageView)findViewById(R.id.Search_Picture);
        
        // TextUtils.isEmpty covers both null and an empty path, so neither is decoded.
        if(!TextUtils.isEmpty(imagePath))
        {
        	bitmap = BitmapUtils.loadBitmap(imagePath);
        	if(bitmap != null)
        	{
        		pictureView.setImageBitmap(bitmap);
        	}
        }
        
        bodyView = findViewById(R.id.Search_Body);
        photoAgainButton = findViewById(R.id.Search_PhotoAgain);
        
        loadingView = findViewById(R.id.Search_Loading);
        loadingImage = (ImageView)findViewById(R.id.SearchLoading_ImageView);
        
        noNetworkView = findViewById(R.id.NoNetWork);
        reloadButton = findViewById(R.id.NoNetWork_LoadAgain);

        titleBackButton.setOnClickListener(this);
        photoAgainButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        
        // A single handler instance is reused for the first request and for every reload.
        responseListener = new JsonHttpResponseHandler()
        {
        	@Override
        	public void onStart()
        	{
        		loadingView.setVisibility(View.VISIBLE);
        		bodyView.setVisibility(View.GONE);
        		noNetworkView.setVisibility(View.GONE);
        		// Cast relies on the loading image's drawable being an AnimationDrawable; it is
        		// fetched again on each request start.
        		loadingAnimation = (AnimationDrawable)loadingImage.getDrawable();
        		loadingAnimation.start();
        	}
        	
			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response)
			{
				Log.e(TAG, "onSucceed-response=" + response.toString());
				
				loadingView.setVisibility(View.GONE);
        		bodyView.setVisibility(View.VISIBLE);
        		noNetworkView.setVisibility(View.GONE);
				
				stopLoadingAnimation();
				
				if(response != null)
				{
					// optString yields an empty string when the reply has no "url" key, and that
					// empty value is what the WebView is given.
					String url = response.optString("url");
					
					webView.loadUrl(url);
				}
			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable response)
			{
				// Non-JSON failures are routed into the JSON overload with a null body, so both
				// kinds end on the no-network panel.
				onFailure(statusCode, headers, response, (JSONObject)null);
			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers, final Throwable response, final JSONObject errorResponse)
			{
				Log.e(TAG, "onFailed-response=" + response.toString());
				
				loadingView.setVisibility(View.GONE);
        		bodyView.setVisibility(View.GONE);
        		noNetworkView.setVisibility(View.VISIBLE);
        		
        		stopLoadingAnimation();
			}
		};
		
        requestQueue = new AsyncHttpClient();
        
        sendRequest();
    }
    
    final void stopLoadingAnimation()
    {
    	if(loadingAnimation != null)
    	{
    		loadingAnimation.stop();
    		// Detaching each frame's callback and the animation's own stops the drawables from
    		// calling back into the image view.
    		for(int i=0; i < loadingAnimation.getNumberOfFrames(); i++)
    		{
    			Drawable frame = loadingAnimation.getFrame(i);
    			frame.setCallback(null);
    		}
    		loadingAnimation.setCallback(null);
    		System.gc();
    	}
    }

	@Override
    protected void onDestroy()
    {
		// cancel every request still running for this activity
		requestQueue.cancelRequests(this, true);
        
        if(webView != null)
        {
            // The WebView is detached from its parent before destroy, and its children are removed
            // as well.
            ViewGroup parent = (ViewGroup)webView.getParent();
            if(parent != null)
            {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        
        if(bitmap != null)
        {
        	// Recycling frees the preview's pixel memory; the field is nulled so it is not touched
        	// again.
        	bitmap.recycle();
        	bitmap = null;
        }
        
        // Does nothing if no request ever started, because loadingAnimation is still null then.
        stopLoadingAnimation();
        
        super.onDestroy();
    }

	@Override
    public void onClick(final View v)
    {
        int id = v.getId();
        if(id == R.id.TitleBar_Back)
        {
            onBackPressed();
        }
        else if(id == R.id.Search_PhotoAgain)
        {
            Intent intent = new Intent();
            intent.setClass(SearchActivity.this, CameraActivity.class);
            startActivity(intent);
            finish();
        }
        else if(id == R.id.NoNetWork_LoadAgain)
        {
        	// Retries with the same file and handler; onStart shows the loading panel again.
        	sendRequest();
        }
    }
	
	private void sendRequest()
	{
		// Without a path there is nothing to upload, so the activity closes instead.
		if(imagePath == null)
        {
            finish();
            return;
        }
		
		RequestParams request = new RequestParams();
        request.put("client ", clientName);
        request.put("pic_source ", picSource);
        try
        {
        	// Attached as a file part, so the request is sent as multipart form data.
        	request.put("picture", new File(imagePath));
        }
        catch(FileNotFoundException e)
        {
        	// A missing file takes the same failure path with status 0 and no headers, showing the
        	// no-network panel without the loading panel ever appearing.
        	responseListener.onFailure(0, null, e, (JSONObject)null);
        	return;
        }
		
        // posted as multipart; the answer comes back to responseListener on this thread
        requestQueue.post(this, serverUrl, request, responseListener);
	}
}
