/*
 * Feedback screen where the user types up to MAX_TEXT_LENGTH characters and sends them with device
 * details. A text watcher keeps a length counter and cuts any input over the limit. Pressing OK
 * trims the text, stores it in discuss and starts the request. The base class reads that request's
 * method, URL and parameters through isPost, getUrl and getRequestParams. OK is disabled while the
 * request is pending, and each outcome callback enables it again.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaza.common.Constants;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class DiscussActivity extends BaseRequestActivity implements View.OnClickListener {
    /**
     * Used for the over-limit toast inside the text watcher path, where the listener's own this is
     * not the activity.
     */
    private Context mContext=this;

	private Button mCancle;
	private Button mOk;
	private EditText mEditDiscuss;
	private TextView mTextLength;
    public static final int MAX_TEXT_LENGTH = 200;
	/**
	 * Set on each OK click before the request starts; getRequestParams sends this value.
	 */
	private String discuss;
	private String mainUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss);
		
		// Read once at creation; getUrl builds the feedback endpoint from it.
		mainUrl = appPrefs.getMainUrl();

		initView();
		textChange();
		
	}
	
	private void initView(){
		mCancle = (Button) findViewById(R.id.cancle_btn);
		mOk = (Button) findViewById(R.id.ok_btn);
		mEditDiscuss = (EditText) findViewById(R.id.edit_discuss);
		mTextLength = (TextView) findViewById(R.id.text_length);
		mCancle.setOnClickListener(this);
		mOk.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_btn:
			finish();
			overridePendingTransition(0, R.anim.right_exit);
			break;
		case R.id.ok_btn:
			discuss = mEditDiscuss.getText().toString().trim();
			if(!TextUtils.isEmpty(discuss)){
				// Blocks repeat submissions; onSuccess, onFailure and onNetworkUnavailable each
				// re-enable it.
				mOk.setEnabled(false);
				reloadData();
			}else{
				// The text is trimmed first, so input made only of spaces also gets this prompt.
				ToastUtils.showShortToast(this, "请输入文字。");
			}
			
			break;
		}
	}
	
	@Override
	public boolean isPost() {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same exit animation as the cancel button, and the event is still
		// passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.right_exit);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void textChange(){
		mEditDiscuss.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//统计已输入的字数
				if (s.length() <= MAX_TEXT_LENGTH) {
					mTextLength.setText(s.length()+"/"+MAX_TEXT_LENGTH);
				}
				
				//超出长度时截断
				onEditTextChanged(mEditDiscuss);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Each call removes all characters over the limit at once, taken from just before the cursor,
	 * which is where the latest input ends. setText re-triggers onTextChanged once, and that pass
	 * finds the text within the limit.
	 */
	private void onEditTextChanged(EditText editText) {
		String temp = editText.getText().toString();
		if (temp.length() > MAX_TEXT_LENGTH) {
            int excess = temp.length() - MAX_TEXT_LENGTH;
            int end = Selection.getSelectionEnd(editText.getText());
            // If the cursor sits before the excess, the excess is taken from the end instead; with
            // 205 characters and the cursor at 3, end becomes 205 and characters 200 to 204 are
            // removed.
            if (end < excess) {
                end = temp.length();
            }
            // Example: 205 characters with the cursor at 100 gives excess 5, so characters 95 to
            // 99 are removed and the cursor lands on 95.
            String newStr = temp.substring(0, end - excess) + temp.substring(end);
            editText.setText(newStr);
			Editable editable = editText.getText();
			// Puts the cursor where the removed input was after the text is replaced.
			Selection.setSelection(editable, end - excess);
			ToastUtils.showShortToast(mContext, "最多输入" + MAX_TEXT_LENGTH + "个文字！");
		}
	}

	@Override
	public RequestParams getRequestParams() {
		// The device model, OS release and screen size string are sent with the text so the
		// feedback carries device details.
		String type = android.os.Build.MODEL;
		String version = android.os.Build.VERSION.RELEASE;
		String display = CommonUtils.getScreenSizeString(this);
		RequestParams requestParams = new RequestParams();
		requestParams.put("data", discuss);
		requestParams.put("phone_name", type);
		requestParams.put("os_version", version);
		requestParams.put("screen_info", "" + display);
		return requestParams;
	}

	@Override
	public String getUrl() {
		return Constants.getUrl(mainUrl, "feedback");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		mOk.setEnabled(true);
		ToastUtils.showShortToast(this, "已成功吐槽,谢谢反馈！");
		finish();
	}

	@Override
	public void onFailure(int statusCode, String responseString) {
		ToastUtils.showShortToast(this, "请检查网络");
		mOk.setEnabled(true);
	}

	@Override
	public void onNetworkUnavailable() {
		ToastUtils.showShortToast(this, "请检查网络");
		mOk.setEnabled(true);
	}

}
