/*
 * Shows a loading animation while the user's stored answers are submitted to the "submit"
 * endpoint, then moves on to AnswerQuestionReportActivity. The launching intent is reused as the
 * next intent, so every extra it carries, including oid and cid, reaches the report screen. A
 * successful submit with a non-empty data object also refreshes the home and outline beans held by
 * the Session singleton before moving on. Listed error statuses only show a toast and keep this
 * screen open, while any other status or a failed request still goes to the report.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ant.liao.GifView;
import com.google.gson.reflect.TypeToken;
import com.jalsaza.common.Constants;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseActivity;
import com.jalsaza.qb.entity.ChangeOutlineBean;
import com.jalsaza.qb.entity.ResultCommitAnswer;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.observer.Session;
import com.jalsaza.qb.observer.bean.HomeBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Observable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SmoothTransitionActivity extends BaseActivity {

	String oid, cid;
	private String mTitle;
	private Context mContext = this;

	Observable obeserbale;

	private String mainUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smooth_transition_report);
		mainUrl = appPrefs.getMainUrl();
		final GifView gf1 = (GifView) this.findViewById(R.id.gifview01);
		gf1.setGifImage(R.drawable.loading_loading);

		oid = getIntent().getStringExtra("oid");
		cid = getIntent().getStringExtra("cid");
		mTitle = getIntent().getStringExtra("title");
		// Retargeting getIntent() instead of building a new Intent keeps all incoming extras for
		// the report screen; title is written back with the value just read.
		final Intent intent = getIntent();
		intent.putExtra("title", mTitle);
		intent.setClass(this, AnswerQuestionReportActivity.class);
		mAnswerStr = appPrefs.getUserReportAnswerListStr();
		AsyncHttpClient client = new AsyncHttpClient();
		// The ticket and the device id travel as HTTP headers, and the answers go as the form
		// field "data".
		client.addHeader("ticket", appPrefs.getTicket());
		client.addHeader("deviceid", appPrefs.getDeviceId());
		RequestParams params = new RequestParams();
		params.put("data", mAnswerStr);
		client.post(Constants.getUrl(mainUrl, "submit"), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject object) {

						String content = object.toString();
						// Parsed first with an untyped payload only to read the status; the typed
						// parse happens only after status 1 and a non-empty data object are
						// confirmed.
						ResultObject<Object> rob = GsonHolder.gson.fromJson(
								content,
								new TypeToken<ResultObject<Object>>() {
								}.getType());

						if (rob.getStatus() == 1) {
							try {
								// getJSONObject throws JSONException when data is missing or not
								// an object; that is caught and printed, and the navigation below
								// still runs. An empty object {} skips the Session update.
								JSONObject json = new JSONObject(content)
										.getJSONObject("data");
								if (json.length() != 0) {
									ResultObject<ResultCommitAnswer> rs = GsonHolder.gson
											.fromJson(
													content,
													new TypeToken<ResultObject<ResultCommitAnswer>>() {
													}.getType());
									updataData(rs.getData());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs after the try block, so status 1 leads to the report screen
							// whether or not the Session was updated.
							timer(intent);
						} else if (rob.getStatus() == 20001) {
							ToastUtils.showShortToast(mContext, "暂时没有数据");
						} else if (rob.getStatus() == 40001) {
							ToastUtils.showShortToast(mContext, "无效的appid");
						} else if (rob.getStatus() == 40002) {
							ToastUtils.showShortToast(mContext, "无效的签名");
						} else if (rob.getStatus() == 40003) {
							ToastUtils.showShortToast(mContext, "无效的授权站点");
						} else if (rob.getStatus() == 40004) {
							ToastUtils.showShortToast(mContext, "无效的ticket");
						} else if (rob.getStatus() == 40005) {
							ToastUtils.showShortToast(mContext, "返回ticket失败");
						} else if (rob.getStatus() == 40010) {
							ToastUtils.showShortToast(mContext, "参数错误，缺失");
						} else if (rob.getStatus() == 40011) {
							ToastUtils.showShortToast(mContext, "参数值非法");
						} else if (rob.getStatus() == 40020) {
							ToastUtils.showShortToast(mContext, "用户在其他设备登陆");
						} else if (rob.getStatus() == 40021) {
							ToastUtils.showShortToast(mContext, "ticket过期");
						} else {
							// Any status not listed above, such as 0, still opens the report
							// screen.
							jumpToReportActivity(intent);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String content, Throwable error) {
						// A failed request also continues to the report, so a network failure does
						// not leave the user on this loading screen.
						jumpToReportActivity(intent);

					}
				});

	}

	String mAnswerStr;

	private void timer(final Intent intent) {
		// Navigates at once; no delay is applied despite the name.
		jumpToReportActivity(intent);
	}

	private void jumpToReportActivity(final Intent intent) {
		startActivity(intent);
		// Finishing after startActivity removes this transition screen from the back stack, so
		// Back from the report does not come back here.
		finish();
		overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
	}
	
	
	
	 /**
     * 更新服务器返回的数据类型
     * @param data
     */
    private void updataData(ResultCommitAnswer data) {
        // Copies the three home counters from the submit result into a fresh HomeBean and stores
        // it through the Session singleton.
        HomeBean homeBean = new HomeBean();
        homeBean.setExce_questions(data.getExce_questions());
        homeBean.setExce_error_questions(data.getExce_error_questions());
        homeBean.setLast_exce_info(data.getLast_exce_info());
        Session.getInstance(this).setHomeBean(homeBean);

        // The changed-outline list is wrapped the same way and stored as the Session's knowledge
        // tree bean.
        ChangeOutlineBean changeOutlineBean = new ChangeOutlineBean();
        changeOutlineBean.setList(data.getChange_outline());
        Session.getInstance(this).setKnowLedgeTreeBean(changeOutlineBean);
    }
}
