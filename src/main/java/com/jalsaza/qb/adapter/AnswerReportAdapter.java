/*
 * List adapter for an answer report. Position 0 is a summary row showing a title and time. Every
 * other position is a question row showing its number and description, a background chosen by
 * result flag, and an analysis button. getView inflates a view and caches a holder for each view
 * type, then binds text from the row's map. Tapping the analysis button turns the row's number
 * into a zero-based index and passes it to the TagPauser callback.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.callback.TagPauser;

import java.util.ArrayList;
import java.util.Map;

public class AnswerReportAdapter extends BaseAdapter {

    public static final int TYPE_ITEM_TOP = 0;
    public static final int TYPE_ITEM_ITEM = 1;
    private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Row 0's map supplies title and time; the other rows supply num, desc and bg as strings. The
	 * list reference is stored as given.
	 */
	ArrayList<Map<String, Object>> mSource;
    /**
     * Type of the row being bound; it is overwritten on every getView call.
     */
    private int convertType;
    TagPauser mCallback;

    public AnswerReportAdapter(Context context, ArrayList<Map<String, Object>> data, TagPauser callback) {
		mContext = context;
		mSource = data;
		mCallback = callback;
		mInflater = LayoutInflater.from(mContext);
	}

    @Override
    public int getCount() {
        return mSource.size();
    }

    @Override
    public Object getItem(int i) {
        return mSource.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Two types make the list recycle summary and question views separately, so a recycled view
     * always carries a holder of the matching class.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the summary: position 0 gives TYPE_ITEM_TOP and position 5 gives
        // TYPE_ITEM_ITEM.
        return position == 0 ? TYPE_ITEM_TOP : TYPE_ITEM_ITEM;
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			AnswerReportSummaryHolder itemHolderTop = null;
			AnswerReportItemHolder itemHolderItem = null;
			convertType = getItemViewType(position);
			if (convertView == null) {
				switch (convertType) {
	                case TYPE_ITEM_TOP:
	                    convertView = mInflater.inflate(
	                    		R.layout.activity_answer_report_top_item, parent, false);
						itemHolderTop = new AnswerReportSummaryHolder(this, (byte) 0);
		                    itemHolderTop.headerText = (TextView) convertView.findViewById(R.id.answer_report_item_top_textview);
		                    itemHolderTop.timeText = (TextView) convertView.findViewById(R.id.answer_report_item_top_time);
		                    itemHolderTop.infoText = (TextView) convertView.findViewById(R.id.answer_report_item_top_info);
	                    convertView.setTag(itemHolderTop);
	                    break;
	                case TYPE_ITEM_ITEM:
	                     convertView = mInflater.inflate(
		                    		R.layout.activity_answer_report_item_item, parent, false);
		                 itemHolderItem = new AnswerReportItemHolder(this, (byte) 0);
		                 itemHolderItem.numberText = (TextView) convertView.findViewById(R.id.answer_report_item_order);
		                 itemHolderItem.descText = (TextView) convertView.findViewById(R.id.answer_report_item_desc);
		                 itemHolderItem.analysisText = (TextView) convertView.findViewById(R.id.answer_report_item_btn_analy);
		                 convertView.setTag(itemHolderItem);
	                     break;
				}				
			} else {
				// A recycled view already holds the holder stored with setTag when it was
				// inflated, so no view lookups are repeated.
				switch (convertType) {
                case TYPE_ITEM_TOP:
                	itemHolderTop = (AnswerReportSummaryHolder) convertView.getTag();
                    break;
                case TYPE_ITEM_ITEM:
                	itemHolderItem = (AnswerReportItemHolder) convertView.getTag();
                    break;
				}

			}

			switch (convertType) {
			case TYPE_ITEM_TOP:
				// The title is cast to String, so a value of another type throws
				// ClassCastException. The time is concatenated after a fixed label, so 12 shows
				// the label followed by 12, and a missing key shows null.
				itemHolderTop.infoText.setText((String) mSource.get(position)
						.get("title"));
				itemHolderTop.timeText.setText("用时:" + mSource.get(position)
						.get("time"));
				break;
			case TYPE_ITEM_ITEM:
				itemHolderItem.numberText.setText((String) mSource.get(position)
						.get("num"));
				itemHolderItem.descText.setText((String) mSource.get(position).get(
						"desc"));
				// bg picks the number's background from theme attributes. 1 gives the right-option
				// drawable, 0 and 2 the error drawable, and 3 the disabled one. Any other value,
				// including null, leaves the background as it already was.
				String bgFlag = (String) mSource.get(position).get("bg");
				// With resolveRefs true, resolveAttribute fills value.resourceId with the resource
				// that the current theme maps the attribute to.
				TypedValue value = new TypedValue();
				if("1".equals(bgFlag)){
					mContext.getTheme().resolveAttribute(R.attr.answer_question_option_right, value, true);
					itemHolderItem.numberText.setBackgroundResource(value.resourceId);
				}else if("0".equals(bgFlag)){
					mContext.getTheme().resolveAttribute(R.attr.answer_question_option_error, value, true);
					itemHolderItem.numberText.setBackgroundResource(value.resourceId);
				}else if("2".equals(bgFlag)){
					mContext.getTheme().resolveAttribute(R.attr.answer_question_option_error, value, true);
					itemHolderItem.numberText.setBackgroundResource(value.resourceId);
				}else if("3".equals(bgFlag)){
					mContext.getTheme().resolveAttribute(R.attr.answer_question_option_disabled, value, true);
					itemHolderItem.numberText.setBackgroundResource(value.resourceId);
				}
				// Each bind sets a new listener that captures this row's position and replaces any
				// listener a recycled view carried.
				itemHolderItem.analysisText.setOnClickListener(new AnalysisClickListener(this, position));
				break;
			}
			return convertView;
		}

	/**
	 * A static nested class that holds the adapter explicitly and reads the row's data when the
	 * tap happens, not when the row is bound.
	 */
	static final class AnalysisClickListener implements View.OnClickListener {
		final AnswerReportAdapter adapter;
		final int position;

		AnalysisClickListener(AnswerReportAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public final void onClick(View view) {
			// num must be a decimal integer string, or Integer.parseInt throws
			// NumberFormatException. For example, num "3" passes 2 to pauseTag.
			String order = (String) adapter.mSource.get(this.position).get("num");
			adapter.mCallback.pauseTag(Integer.parseInt(order)-1);
		}
	}

}
