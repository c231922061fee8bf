/*
 * Shows a dialog where the user ticks one or more problem options for a question, may type a
 * comment of up to 140 characters, and submits it. The option list's click handler and MyAdapter
 * both read and write optionChecked, so toggled rows keep their look when redrawn. Submitting
 * encodes the ticked options into error_type and posts them with device details to the
 * feedback/question endpoint. The dialog is dismissed only when the response status is "1".
 */
package com.jalsaza.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.http.AuthHttpClient;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题目反馈选项弹出窗口
 * 
 */
public final class FeedBackDialog extends Dialog implements android.view.View.OnClickListener {

	Context context = null;
	protected AppPreferences user = null;
	private String baseUrl = null;

	private Button submitButton = null;
	private ImageButton cancelButton = null;
	private ListView optionList = null;
	public EditText contentInput = null;
	/**
	 * These are the row labels; getCount returns their number, so the list shows one row per
	 * entry.
	 */
	String[] options = { "哎,你这题有错别字", "太严重了,你这答案错了=。=", "我发现了其他问题" };
	int maxLength = 140;
	/**
	 * Holds the checked state per option row, indexed by list position; row clicks toggle it and
	 * getView reads it when drawing.
	 */
	public boolean[] optionChecked = { false, false, false, false };

	public MyAdapter adapter = null;

	public String questionId = null;

	public FeedBackDialog(Context context, String questionId) {
		super(context, R.style.CustomDialog);
		this.context = context;
		this.questionId = questionId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences and base URL are read here, so onClick relies on onCreate having run
		// first.
		user = QBApplication.getInstance().getAppPreferences();
		baseUrl = user.getMainUrl();
		setContentView(R.layout.feed_back_popwindow);
		cancelButton = (ImageButton) this.findViewById(R.id.feed_cancle);
		optionList = (ListView) this.findViewById(R.id.feed_list);
		contentInput = (EditText) this.findViewById(R.id.feed_content);
		submitButton = (Button) this.findViewById(R.id.feed_submit);
		contentInput.addTextChangedListener(textWatcher);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		adapter = new MyAdapter(context);
		optionList.setAdapter(adapter);
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				TypedValue typedValue = new TypedValue();
				ImageView image = (ImageView) itemView.findViewById(R.id.list_img);
				// Toggles the row's checked flag and swaps its icon to the checked or normal box
				// drawable resolved from the theme attributes.
				if (optionChecked[position]) {
					context.getTheme().resolveAttribute(R.attr.feedback_dialog_box_normal, typedValue, true);
					image.setBackgroundResource(typedValue.resourceId);
					optionChecked[position] = false;
				} else {
					context.getTheme().resolveAttribute(R.attr.feedback_dialog_box_click, typedValue, true);
					image.setBackgroundResource(typedValue.resourceId);
					optionChecked[position] = true;
				}

			}
		});
	}

	/**
	 * Adapter for the option list; its items and ids are just the row positions.
	 */
	public final class MyAdapter extends BaseAdapter {

		private Context context = null;
		private TypedValue typedValue = new TypedValue();

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return options.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			OptionViewHolder holder;
			// New rows inflate the layout and cache their views in a holder stored as the tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				holder = new OptionViewHolder(this);
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.feed_back_list, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.list_img);
				holder.text = (TextView) convertView.findViewById(R.id.list_text);
				convertView.setTag(holder);
			} else {
				holder = (OptionViewHolder) convertView.getTag();
			}
			holder.text.setText(options[position]);
			if (optionChecked[position]) {
				context.getTheme().resolveAttribute(R.attr.feedback_dialog_box_click, typedValue, true);
				holder.icon.setBackgroundResource(typedValue.resourceId);
			} else {
				context.getTheme().resolveAttribute(R.attr.feedback_dialog_box_normal, typedValue, true);
				holder.icon.setBackgroundResource(typedValue.resourceId);
			}

			return convertView;
		}

	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The watcher is removed around setText, so the truncating change does not trigger
			// afterTextChanged again. The excess is cut from just before the cursor, where the new
			// input ends, and the cursor stays there.
			if (s.length() > maxLength) {
				// Example: typing 3 characters at position 50 of a 139-character text gives length
				// 142, excess 2 and end 53. Characters 51 and 52 are cut, and the cursor lands at
				// 51.
				int excess = s.length() - maxLength;
				int end = contentInput.getSelectionEnd();
				// If the cursor sits before the excess, the cut is taken from the end of the text
				// instead.
				if (end < excess) {
					end = s.length();
				}
				String reach = s.toString().substring(0, end - excess) + s.toString().substring(end);
				// A cut that would leave the text empty is not applied.
				if (contentInput != null && !TextUtils.isEmpty(reach)) {
					contentInput.removeTextChangedListener(textWatcher);
					contentInput.setText(reach);
					contentInput.setSelection(end - excess);
					contentInput.addTextChangedListener(textWatcher);
					ToastUtils.showShortToast(context, "最多输入140个文字！");
				}
			}

		}
	};

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.feed_submit:
				// Disabled while submitting. It is re-enabled when the request finishes or when no
				// option is chosen.
				v.setEnabled(false);
				String phoneName = Build.MODEL;
				String versionRelease = Build.VERSION.RELEASE;
				String screenSizeString = CommonUtils.getScreenSizeString(context);
				String errorType = "";
				String errorDesc = contentInput.getText().toString().trim();
				// Each ticked row i adds code i+1 followed by "-", except that row 2 maps to 4.
				// For example, rows 0 and 2 ticked give "1-4-".
				for (int i = 0; i < optionChecked.length; i++) {
					if (optionChecked[i]) {
						int j = i + 1;
						if (j == 3) {
							j = 4;
						}
						errorType += j + "-";
					}
				}
				// With no ticked option, nothing is sent and the button is enabled again.
				if (TextUtils.isEmpty(errorType)) {
					Toast.makeText(context, "请选择题目的错误点", Toast.LENGTH_SHORT).show();
					v.setEnabled(true);
					return;
				}
				boolean isOnLine = user.isOnline();
				// The client adds auth headers before the post; error_desc is sent only when the
				// trimmed comment is non-empty.
				AuthHttpClient client = new AuthHttpClient();
				client.addAuthHeaders();
				RequestParams params = new RequestParams();
				params.put("phone_name", phoneName);
				params.put("os_version", versionRelease);
				params.put("screen_info", screenSizeString);
				params.put("qid", questionId);
				params.put("error_type", errorType);
				if (!TextUtils.isEmpty(errorDesc))
					params.put("error_desc", errorDesc);
				if (isOnLine) {
					params.put("_skip_ticket_verify", "1");
				}
				String url = UrlBuilder.build(baseUrl, "feedback/question");
				client.post(url, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							String status = response.getString("status");
							// Only status "1" closes the dialog. Any other status leaves it open
							// with a failure toast, and a response without a status string lands
							// in the catch with no toast.
							if (status.equals("1")) {
								v.setEnabled(true);
								dismiss();
								Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
					}

					// Runs after success or failure, so the button becomes usable again once the
					// request ends.
					@Override
					public void onFinish() {
						v.setEnabled(true);
					}
				});
				break;
			// Cancel just closes the dialog; nothing is sent.
			case R.id.feed_cancle:
				v.setEnabled(true);
				dismiss();
				break;
		}
	}

}
