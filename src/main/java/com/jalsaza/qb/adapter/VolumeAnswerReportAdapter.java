/*
 * Draws an answer-sheet grid with one numbered cell per ReportAnswerItem. Each cell's text color
 * and background depend on the item's answer state. getView works out that state from is_choice,
 * selected and correct. It then applies one of two parallel resource sets: one for the default
 * theme stored in AppPrefs, and a theme_ prefixed set for any other theme.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaza.util.AppPrefs;
import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.ReportAnswerItem;

import java.util.List;

public class VolumeAnswerReportAdapter extends BaseAdapter{

	private List<ReportAnswerItem> mDataList;
	private LayoutInflater mInflater;
	private Context mContext;

	public VolumeAnswerReportAdapter(Context context,List<ReportAnswerItem> list) {
		// Resources and preferences are read through the application context, while the inflater
		// is built from the given context so inflated views follow that context's theme.
		mContext = context.getApplicationContext();
		mInflater = LayoutInflater.from(context);
		this.mDataList = list;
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
		// A new view is inflated for every call and convertView is ignored. With a null parent,
		// the root's layout parameters from the XML are not applied.
		View view = mInflater.inflate(R.layout.gridview_item_submit_answer,	null);
		TextView tv = (TextView) view.findViewById(R.id.submit_answer_grid_tv);
		final ReportAnswerItem item = (ReportAnswerItem) getItem(position);
		
		// Cells are numbered from 1, so position 0 shows "1".
		tv.setText(String.valueOf(position + 1));
		// Only the AppTheme_Default style selects the normal_ resources; any other stored theme
		// falls to the theme_ branch.
		if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default){
			// States are checked in order. is_choice equal to "0" gives the cannot-answer style.
			// An empty selection gives unanswered. A selection equal to correct gives correct. A
			// selection of "SHOW" reuses the cannot-answer style. Anything else is an error; for
			// example, correct "A" and selected "B" gives the error style.
			if (TextUtils.equals(item.getIs_choice(), "0")) {
				tv.setTextColor(mContext.getResources().getColor(R.color.normal_volume_answer_cant_answered_text_color));
				tv.setBackgroundResource(R.drawable.bg_volume_answer_report_cantanswered);
			} else {
				if (TextUtils.isEmpty(item.getSelected())) {
					tv.setTextColor(mContext.getResources().getColor(R.color.normal_volume_answer_un_answered_text_color));
					tv.setBackgroundResource(R.drawable.bg_volume_answer_report_unanswered);
				} else {
					if (TextUtils.equals(item.getCorrect(),	item.getSelected())) {
						tv.setTextColor(mContext.getResources().getColor(R.color.normal_volume_answer_correct_text_color));
						tv.setBackgroundResource(R.drawable.bg_volume_answer_report_correct);
					} else {
						if(TextUtils.equals("SHOW", item.getSelected())){
							tv.setTextColor(mContext.getResources().getColor(R.color.normal_volume_answer_cant_answered_text_color));
							tv.setBackgroundResource(R.drawable.bg_volume_answer_report_cantanswered);
						}else{
							tv.setTextColor(mContext.getResources().getColor(R.color.normal_volume_answer_error_text_color));
							tv.setBackgroundResource(R.drawable.bg_volume_answer_report_error);
						}
					}
				}
			}
		}else{
			// Same decision order as the default-theme branch, using the theme_ colors and
			// drawables.
			if (TextUtils.equals(item.getIs_choice(), "0")) {
				tv.setTextColor(mContext.getResources().getColor(R.color.theme_volume_answer_cant_answered_text_color));
				tv.setBackgroundResource(R.drawable.theme_bg_volume_answer_report_cantanswered);
			} else {
				if (TextUtils.isEmpty(item.getSelected())) {
					tv.setTextColor(mContext.getResources().getColor(R.color.theme_volume_answer_un_answered_text_color));
					tv.setBackgroundResource(R.drawable.theme_bg_volume_answer_report_unanswered);
				} else {
					if (TextUtils.equals(item.getCorrect(),	item.getSelected())) {
						tv.setTextColor(mContext.getResources().getColor(R.color.theme_volume_answer_correct_text_color));
						tv.setBackgroundResource(R.drawable.theme_bg_volume_answer_report_correct);
					} else {
						if(TextUtils.equals("SHOW", item.getSelected())){
							tv.setTextColor(mContext.getResources().getColor(R.color.theme_volume_answer_cant_answered_text_color));
							tv.setBackgroundResource(R.drawable.theme_bg_volume_answer_report_cantanswered);
						}else{
							tv.setTextColor(mContext.getResources().getColor(R.color.theme_volume_answer_error_text_color));
							tv.setBackgroundResource(R.drawable.theme_bg_volume_answer_report_error);
						}
					}
				}
			}
		}
		
		return view;
	}

}
