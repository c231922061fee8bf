/*
 * Fills a grid with one numbered cell per ReportAnswerItem in an answer-submission screen. Each
 * cell's text colour and background depend on the current app theme and on the item's state: a
 * non-choice item, a choice that has been answered, or a choice not yet answered.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.ReportAnswerItem;
import com.jalsaza.util.AppPrefs;

import java.util.List;

/**
 * 提交答案Gridview适配器
 *
 */
public class CircleGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ReportAnswerItem> mDataList;

	public CircleGridAdapter(Context context, List<ReportAnswerItem> objects) {
		super();
		// The application context is stored and used only for colour and theme lookups; the
		// inflater is built from the context that was passed in.
		mContext = context.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		mDataList = objects;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call with a null root, and convertView is never reused.
		View view = mInflater
				.inflate(R.layout.gridview_item_submit_answer, null);

		TextView resultTV = (TextView) view
				.findViewById(R.id.submit_answer_grid_tv);
		ReportAnswerItem model = (ReportAnswerItem) getItem(position);
		// Numbers are 1-based: position 0 shows "1", position 9 shows "10".
		resultTV.setText(String.valueOf(position +1));
		
		// Only the exact default theme style takes this branch; any other theme id uses the _n
		// drawables below.
		if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default ){
			//默认主题定义
			if (!TextUtils.equals(model.getIsChoice(), "1")) {// 非选择
				resultTV.setTextColor(mContext.getResources().getColor(
						R.color.white));
				resultTV.setBackgroundResource(R.drawable.bg_submit_question_no_choice);
				
			} else if (!TextUtils.isEmpty(model.getSelected())) {// 已完成选择
				resultTV.setTextColor(mContext.getResources().getColor(
						R.color.white));
				resultTV.setBackgroundResource(R.drawable.bg_submit_question_choice_complete);

			} else {// 未完成选择
				resultTV.setTextColor(mContext.getResources().getColor(
						R.color.normal_circle_group_blue));
				resultTV.setBackgroundResource(R.drawable.bg_submit_question_choice_incomplete);

			}
		
		}else{
			//其他主题定义
			if (!TextUtils.equals(model.getIsChoice(), "1")) {// 非选择
				resultTV.setTextColor(mContext.getResources().getColor(
						R.color.theme_home_side_menu_text_color));
				resultTV.setBackgroundResource(R.drawable.bg_submit_question_no_choice_n);
			} else if (!TextUtils.isEmpty(model.getSelected())) {// 已完成选择
				resultTV.setTextColor(mContext.getResources().getColor(
						R.color.theme_home_side_menu_text_color));
				resultTV.setBackgroundResource(R.drawable.bg_submit_question_choice_complete_n);

			} else {// 未完成选择
				resultTV.setTextColor(mContext.getResources().getColor(
						R.color.theme_button_blue_n));
				resultTV.setBackgroundResource(R.drawable.bg_submit_question_choice_incomplete_n);
				
			}
		}


		return view;
	}

}
