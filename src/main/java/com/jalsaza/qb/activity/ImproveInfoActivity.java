/*
 * Collects the user's school stage, subject track, province and exam year on a profile form, then
 * sends them as a POST to the "user" endpoint. On creation it wires the two radio groups and sets
 * high-school defaults. If the network is up, it fetches province and year lists, a located
 * province and a default year, which prefill the form. The province comes back from
 * ChooseCityActivity through onActivityResult, and the year is picked in a grid dialog. Finish
 * calls the inherited reloadData, and the overrides below supply the method, URL and parameters
 * and handle the outcome: success starts QBService and opens MainActivity.
 */
package com.jalsaza.qb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.jalsaza.qb.adapter.YearAdapter;
import com.jalsaza.qb.adapter.YearViewHolder;
import com.jalsaza.qb.entity.ResponseProvince;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.Header;

public	class ImproveInfoActivity extends BaseRequestActivity implements View.OnClickListener {

	/**
	 * Read from appPrefs in initViews, so getUrl builds its address from it only after onCreate
	 * has run.
	 */
	private String baseUrl;
	private RadioGroup gradeRadioGroup;
	private RadioGroup subjectRadioGroup;
	private RelativeLayout provinceLayout;
	private RelativeLayout yearLayout;
	private TextView finishButton;
	private Context	context = this;
	private final int mode = 1;
	/**
	 * Holds a display string from resources, not a code; getRequestParams maps it to a school id
	 * by string equality, and it starts as the high-school value.
	 */
	private String	selectedGrade;
	private String	selectedSubject;
	RadioButton		subjectArtsButton;
	RadioButton		subjectScienceButton;
	RadioButton		subjectUnknownButton;
	RadioButton		middleGradeButton;
	RadioButton		highGradeButton;
	TextView		yearText;
	TextView		whereText;
	TextView		yearLabel;
	TextView		whereLabel;
	View			subjectPatchView;

	/**
	 * Both are refreshed from the text views each time parameters are built, so the TextViews, not
	 * these fields, hold the user's current choice.
	 */
	private String	selectedProvince;
	private String	selectedYear;
	// 年份列表
	List<String> years;
	// 省
	List<String> provinces;
	// 定位省名称
	String locateProvince;
	/**
	 * Text form of the default year from the response, used only to prefill yearText.
	 */
	String defaultYear;
	// 选择年份的 dialog
	AlertDialog dialog;
	// 选择年份 dialog 的 View
	private View	yearDialogView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_improve_infomation);
		initViews();
	}

	/**
	 * Returns false without calling super, so Activity's default key handling, back navigation
	 * included, is skipped on this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	private void initViews() {
		// 选择年份布局
		yearLayout = (RelativeLayout) findViewById(R.id.show_dialog_year);
		// 选择年份的label
		yearLabel = (TextView) findViewById(R.id.text_year);
		// 展现包括什么年份的TextView
		yearText = (TextView) findViewById(R.id.txt_year);
		// 省份的label
		whereLabel = (TextView) findViewById(R.id.text_where);
		// 省份的显示View
		whereText = (TextView) findViewById(R.id.show_dialog_where);
		// 省份布局
		provinceLayout = (RelativeLayout) findViewById(R.id.show_dialog);

		// patch View
		subjectPatchView = findViewById(R.id.patch_select_subject);
		// 年级的RadioGroup
		gradeRadioGroup = (RadioGroup) findViewById(R.id.grade_radio_grp);
		// 初中的年级
		middleGradeButton = (RadioButton) findViewById(R.id.grade_junior_middle);
		// 高中的年级
		highGradeButton = (RadioButton) findViewById(R.id.grade_junior_high);
		// 年级 的 RadioGroup 的选择 监听事件
		gradeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public final void onCheckedChanged(RadioGroup group, int checkedId) {
				// 切换到初中
				if (checkedId == middleGradeButton.getId()) {
					// Middle school swaps both labels to their middle variants, highlights the
					// middle button and hides subjectPatchView; selectedSubject keeps its last
					// value and is still sent.
					selectedGrade = getResources().getString(R.string.select_middle);
					yearLabel.setText(getResources().getString(R.string.check_year_middle));
					whereLabel.setText(getResources().getString(R.string.check_where_middle));
					middleGradeButton.setTextColor(getResources().getColor(R.color.normal_circle_group_white));
					highGradeButton.setTextColor(getResources().getColor(R.color.normal_circle_group_blue));
					subjectPatchView.setVisibility(View.GONE);
				} else if (checkedId == highGradeButton.getId()) {
					selectedGrade = getResources().getString(R.string.select_high);
					yearLabel.setText(getResources().getString(R.string.check_year_high));
					whereLabel.setText(getResources().getString(R.string.check_where_high));
					middleGradeButton.setTextColor(getResources().getColor(R.color.normal_circle_group_blue));
					highGradeButton.setTextColor(getResources().getColor(R.color.normal_circle_group_white));
					subjectPatchView.setVisibility(View.VISIBLE);
				}
			}
		});
		// 选择 科目 的 RadioGroup
		subjectRadioGroup = (RadioGroup) findViewById(R.id.subject_radio_grp);
		// 选择文科
		subjectArtsButton = (RadioButton) findViewById(R.id.subject_arts);
		// 选择理科
		subjectScienceButton = (RadioButton) findViewById(R.id.subject_science);
		// 不分文理
		subjectUnknownButton = (RadioButton) findViewById(R.id.subject_unknown);
		// 科目 选择
		subjectRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public final void onCheckedChanged(RadioGroup group, int checkedId) {
				// Exactly one subject button is drawn white and the other two blue, and
				// selectedSubject takes the matching resource string.
				if (checkedId == subjectArtsButton.getId()) {
					selectedSubject = getResources().getString(R.string.select_arts);
					subjectArtsButton.setTextColor(getResources().getColor(R.color.normal_circle_group_white));

					subjectScienceButton.setTextColor(getResources().getColor(R.color.normal_circle_group_blue));
					subjectUnknownButton.setTextColor(getResources().getColor(R.color.normal_circle_group_blue));
				} else if (checkedId == subjectScienceButton.getId()) {
					selectedSubject = getResources().getString(R.string.select_science);
					subjectScienceButton.setTextColor(getResources().getColor(R.color.normal_circle_group_white));

					subjectArtsButton.setTextColor(getResources().getColor(R.color.normal_circle_group_blue));
					subjectUnknownButton.setTextColor(getResources().getColor(R.color.normal_circle_group_blue));
				} else if (checkedId == subjectUnknownButton.getId()) {
					selectedSubject = getResources().getString(R.string.select_unknown);
					subjectUnknownButton.setTextColor(getResources().getColor(R.color.normal_circle_group_white));

					subjectArtsButton.setTextColor(getResources().getColor(R.color.normal_circle_group_blue));
					subjectScienceButton.setTextColor(getResources().getColor(R.color.normal_circle_group_blue));
				}
			}
		});
		// 选择完成按钮
		finishButton = (TextView) findViewById(R.id.finish_input_info);

		// 选择地点 区域
		provinceLayout.setOnClickListener(this);
		// 选择年份区域
		yearLayout.setOnClickListener(this);
		// 选择完成 设置 监听事件
		finishButton.setOnClickListener(this);

		// 初始化选择年级
		selectedGrade = getResources().getString(R.string.select_high);
		// Labels are set to the high-school variants to match the default selectedGrade set just
		// above.
		yearLabel.setText(getResources().getString(R.string.check_year_high));
		whereLabel.setText(getResources().getString(R.string.check_where_high));
		// 初始化选择科目
		selectedSubject = getResources().getString(R.string.select_unknown);

		baseUrl = appPrefs.getMainUrl();
		// 获得 省 列表的信息
		boolean isNetworkConnected = CommonUtils.isNetworkConnected(context);
		if (isNetworkConnected) {
			// Empty lists replace null before the request, so a picker tap before the response
			// arrives finds an empty province list and does nothing.
			provinces = new ArrayList<String>();
			years = new ArrayList<String>();
			FinalHttp fh = new FinalHttp();
			// Every locate request carries the stored ticket and device id as headers.
			fh.addHeader("ticket", appPrefs.getTicket());
			fh.addHeader("deviceid", appPrefs.getDeviceId());

			fh.get(UrlBuilder.build(baseUrl, "province/locate"), new AjaxCallBack<Object>() {
				@Override
				public final void onSuccess(Object t) {
					super.onSuccess(t);
					// The body is cast to String and parsed as ResponseProvince; both lists are
					// replaced with the response's own lists.
					ResponseProvince rp = GsonHolder.gson.fromJson((String) t, ResponseProvince.class);
					years = rp.data.year_list;
					provinces = rp.data.province_list;
					locateProvince = rp.data.locate_province;
					defaultYear = String.valueOf(rp.data.default_year);
					// Prefilled text is only overwritten with non-empty values, so an empty locate
					// result leaves the view as it was.
					if (!TextUtils.isEmpty(locateProvince)) {
						whereText.setText(locateProvince);
					}
					if (!TextUtils.isEmpty(defaultYear)) {
						yearText.setText(defaultYear);
					}
				}
			});
		} else {
			// Offline, the lists stay null: the province tap returns early and the year tap breaks
			// out without a dialog.
			ToastUtils.showShortToast(context, "网络出出错了");
		}
	}

	@Override
	public final boolean isPost() {
		return true;
	}
	
	@Override
	public final String getUrl() {
		return UrlBuilder.build(baseUrl, "user");
	}
	
	@Override
	public final RequestParams getRequestParams() {
		// Calls the base implementation first, then adds this form's fields to the inherited
		// requestParams.
		super.getRequestParams();
		// 初一初二
		if (selectedGrade.equals(getResources().getString(R.string.select_middle))) {
			requestParams.put("sid", getResources().getString(R.string.middle_school));
		} else { // 高中年级
			requestParams.put("sid", getResources().getString(R.string.high_school));
		}
		// 文科 理科 选择
		if (selectedSubject.equals(getResources().getString(R.string.select_arts))) {
			requestParams.put("bac", "ba");
			appPrefs.setUserSubjectValue("文科");
		} else if (selectedSubject.equals(getResources().getString(R.string.select_science))) {
			requestParams.put("bac", "bsc");
			appPrefs.setUserSubjectValue("理科");
		} else {
			requestParams.put("bac", "no_bac");
			appPrefs.setUserSubjectValue("不分文理");
		}

		// 位置
		selectedProvince = whereText.getText().toString().trim();
		if (!TextUtils.isEmpty(selectedProvince)) {
			requestParams.put("province", selectedProvince);
		}

		// 年份选择
		selectedYear = yearText.getText().toString().trim();
		// examyear is always sent, even as an empty string when no year was shown.
		requestParams.put("examyear", selectedYear);
		
		// These preferences are written while the request is being built, before any server reply,
		// so a failed submit still leaves them saved.
		if (!TextUtils.isEmpty(selectedGrade)) {
			appPrefs.setMiddleOrHeight(selectedGrade);
		}
		if (!TextUtils.isEmpty(selectedSubject)) {
			appPrefs.setUserSubjectValue(selectedSubject);
		}
		if (!TextUtils.isEmpty(selectedProvince)) {
			appPrefs.setWhere(selectedProvince);
		}
		if (!TextUtils.isEmpty(selectedYear)) {
			appPrefs.setYear(selectedYear);
		}
		// The stored nickname goes with the request only when it is non-empty.
		String nickname = appPrefs.getNickname();
		if (!TextUtils.isEmpty(nickname)) {
			requestParams.put("nickname", nickname);
		}
		return requestParams;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; only an OK result with an Intent updates the province
		// text.
		if (resultCode == RESULT_OK && data != null) {
			String province = data.getStringExtra("province");
			whereText.setText(province);
		}
	}


	@Override
	public final void onSuccess(int statusCode, Header[] headers, String responseString) {
		// The response body is ignored. QBService is started with the base-info action, then this
		// screen finishes and MainActivity opens with a slide transition.
		Intent startIntent = new Intent(app, QBService.class);
		startIntent.setAction("base_info_action");
		startService(startIntent);
		finish();
		startActivity(new Intent(ImproveInfoActivity.this, MainActivity.class));
		overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
	}


	@Override
	public final void onFailure(int statusCode, String result) {
		// Every failure shows the same network toast, whatever the status code.
		ToastUtils.showShortToastReset(ImproveInfoActivity.this, "请检查网络连接");
	}


	@Override
	public final void onNetworkUnavailable() {ToastUtils.showShortToastReset(ImproveInfoActivity.this, "请检查网络连接");}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.finish_input_info:
				// Builds and sends the request using the overrides above.
				reloadData();
				break;
			case R.id.show_dialog:
				// The picker opens only with a non-empty list, passed as a JSON string; its result
				// returns under request code 1.
				if (provinces == null || provinces.isEmpty()) {
					return;
				}
				intent = new Intent(this, ChooseCityActivity.class);
				intent.putExtra("list_province", GsonHolder.gson.toJson(provinces));
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
	
				break;
			case R.id.show_dialog_year:
	
				selectedYear = yearText.getText().toString().trim();
				// 没有网络时年份列表未初始化
				if (years == null) {
					break;
				}
	
				LayoutInflater yearFlater = LayoutInflater.from(this);
				// A new view and dialog are built on each tap, and the dialog field points at the
				// latest one so both listeners dismiss the right dialog.
				yearDialogView = yearFlater.inflate(R.layout.personal_center_year, null);
				View.OnClickListener clickDialogListener = new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						switch (v.getId()) {
							case R.id.close_dialog:
								dialog.dismiss();
								break;
	
							default:
								break;
						}
					}
				};
				yearDialogView.findViewById(R.id.close_dialog).setOnClickListener(clickDialogListener);
				GridView gridYear = (GridView) yearDialogView.findViewById(R.id.grid_year);
				// Columns are the smaller of 4 and the year count: 3 years give 3 columns, while 6
				// years give 4 columns over two rows.
				if (years.size() >= 4) {
					gridYear.setNumColumns(4);
				} else {
					gridYear.setNumColumns(years.size());
				}
				YearAdapter yearAdapter = new YearAdapter(this, years, "");
				gridYear.setAdapter(yearAdapter);
				// 每一年 监听器事件
				AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The picked year is read from the tapped cell's view-holder text rather
						// than from the years list by position; a cell with no holder is ignored.
						YearViewHolder yvh = (YearViewHolder) view.getTag();
						if (yvh != null) {
							String yearText = yvh.yearText.getText().toString().trim();
							// Qualified with the activity because the local yearText string
							// shadows the field.
							ImproveInfoActivity.this.yearText.setText(yearText);
							dialog.dismiss();
						}
					}
	
				};
	
				gridYear.setOnItemClickListener(onItemClickListener);
				dialog = new AlertDialog.Builder(this).setView(yearDialogView).show();
				// A touch outside the dialog also closes it without changing the year.
				dialog.setCanceledOnTouchOutside(true);
	
				break;
	
			default:
				break;
		}
	}
}
