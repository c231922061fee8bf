/*
 * Lets the user edit a nickname and saves it through a POST to the "user" endpoint, handing the
 * new name back to the caller. onCreate pre-fills the field from the "name" extra and holds input
 * to 8 characters. The save button trims and checks the text, stores it in nickname, disables
 * itself and calls requestHelper.request(). getUrl, getRequestParams and isPost describe that
 * request. The three callbacks either return the name and close, or re-enable the button for
 * another try.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ChangeNickName extends BaseRequestActivity implements View.OnClickListener
{
	// EditText 修改名字
	EditText nameEdit;

	private Button cancelButton;// 取消
	private Button okButton;// 保存

	private QBApplication app;
	private AppPreferences userSession;
	private String mainUrl;
	/**
	 * Starts as the incoming name, then is replaced by the trimmed input on each save tap;
	 * getRequestParams and onSuccess both read it.
	 */
	private String nickname;
	private ImageButton clearButton;

	private Context context = this;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);

		app = QBApplication.getInstance();
		userSession = app.getUserSession();
		// This value is the base of the request URL built in getUrl.
		mainUrl = userSession.getMainUrl();

		cancelButton = (Button) findViewById(R.id.cancle_btn);
		okButton = (Button) findViewById(R.id.ok_btn);
		nameEdit = (EditText) findViewById(R.id.change_name);

		clearButton = (ImageButton) findViewById(R.id.clear_name);

		cancelButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		nameEdit.addTextChangedListener(new TextWatcher()
		{
			@Override public void afterTextChanged(Editable s) {}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			// Keeps the text at 8 characters by dropping the last character, which is not always
			// the one just typed. Because setText fires this watcher again, a paste that makes 11
			// characters is cut one per call (10, 9, 8) until the length check fails, with a toast
			// each time.
			@Override public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String str = nameEdit.getText().toString();
				if (str.length() > 8)
				{
					String newStr = str.subSequence(0, str.length() - 1).toString();
					nameEdit.setText(newStr);
					Editable newEditable = nameEdit.getText();
					// Puts the cursor after the last character of the shortened text.
					Selection.setSelection(newEditable, newEditable.length());
					Toast.makeText(ChangeNickName.this, "请保持昵称在8个字之内哦〜", Toast.LENGTH_SHORT).show();
				}
			}
		});

		nickname = getIntent().getStringExtra("name");
		nameEdit.setText(nickname);

		CharSequence text = nameEdit.getText();

		// Places the cursor after the pre-filled name; the instanceof check guards the cast.
		if (text instanceof Spannable)
		{
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

	}

	@Override public final String getUrl()
	{
		return UrlBuilder.build(mainUrl, "user");
	}

	/**
	 * Sends the trimmed nickname that onClick stored just before request().
	 */
	@Override public final RequestParams getRequestParams()
	{
		// The superclass call runs first, then nickname is added to the inherited requestParams
		// that is returned.
		super.getRequestParams();
		requestParams.put("nickname", nickname);
		return requestParams;
	}


	/**
	 * The response body is not read; the name that was sent is returned under the same "name" key
	 * the activity was started with.
	 */
	@Override public final void onSuccess(int statusCode, Header[] headers, String responseString)
	{
		Intent intent = new Intent();
		intent.putExtra("name", nickname);
		setResult(RESULT_OK, intent);
		okButton.setEnabled(true);
		ToastUtils.showShortToastReset(this, "已修改成功!");
		finish();
	}

	@Override public final void onFailure(int statusCode, String errorString)
	{
		// Re-enables the save button that onClick disabled, so the user can retry.
		ToastUtils.showShortToastReset(this, "请检查网络");
		okButton.setEnabled(true);
	}

	@Override public final void onNetworkUnavailable()
	{
		ToastUtils.showShortToastReset(this, "请检查网络");
		okButton.setEnabled(true);
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cancle_btn:
				finish();
				overridePendingTransition(0, R.anim.right_exit);
				break;

			case R.id.ok_btn:
				// The event is tracked on every tap, before validation, so empty or rejected names
				// are counted too.
				AnalyticsEvents.trackUpdate(context, "name");
				nickname = nameEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(nickname))
				{
					if (nickname.length()>8)
					{
						Toast.makeText(this,"请保持昵称在8个字之内哦〜",Toast.LENGTH_SHORT).show();
					}
					else {
						// Stays disabled until a callback runs, which blocks a second request
						// while one is in flight.
						okButton.setEnabled(false);
						requestHelper.request();
					}

				} else
				{
					ToastUtils.showShortToastReset(this, "昵称不能为空");
				}
				break;

			case R.id.clear_name:
				nameEdit.setText("");
				break;
			default:
				break;

		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the screen with the same exit animation as the cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(0, R.anim.right_exit);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override public final boolean isPost() { return true; }
}
