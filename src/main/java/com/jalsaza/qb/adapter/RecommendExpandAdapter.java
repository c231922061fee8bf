/*
 * Feeds an expandable list whose groups come from the groups list and whose children are
 * ExpandChildData items. Each group's type field picks one of three row layouts: a titled header
 * with an expand arrow, a row linking the previous and next RecommendData with a comment badge, or
 * a single comment. A child with options is drawn with one lettered button per option, and correct
 * ones are styled differently; a child without options shows only its content. Callers set
 * prevData, nextData, sourcePage and the comment counts before rows bind. Taps on the previous or
 * next link are logged and then sent back through the Handler as message 16.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.Option;
import com.jalsaza.qb.entity.RecommendData;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.CircleImageView;
import com.jalsaza.widget.MTextView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class RecommendExpandAdapter extends BaseExpandableListAdapter {
	/**
	 * Previous and next items shown in the type 1 group; null hides that side, and the click
	 * handlers read these fields when tapped, not when bound.
	 */
	public RecommendData prevData;
	public RecommendData nextData;
	/**
	 * Group entries in display order; indexes here are the group positions the list passes back.
	 */
	public List<ContentEntry> groups = new ArrayList<ContentEntry>();

	Context context;
	private LayoutInflater inflater;
	/**
	 * Receives the navigation messages sent when the previous or next link is tapped.
	 */
	Handler handler;

	/**
	 * Compared against the count passed to appendGroups; a batch carrying a different count is
	 * ignored.
	 */
	public int commentCount;
	/**
	 * Number shown in the type 1 row's badge; zero or less hides the badge row.
	 */
	private int commentCount2 =0;

	/**
	 * Sent with both navigation analytics events.
	 */
	public String sourcePage;

	public RecommendExpandAdapter(Context context, Handler handler) {
		super();

		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.handler = handler;
	}

	/**
	 * Refreshes the list so the type 1 row redraws its badge with the new number.
	 */
	public final void setCommentCount(int commentCount2) {
		this.commentCount2 = commentCount2;
		notifyDataSetChanged();
	}

	public final void appendGroups(int commentCount, List<ContentEntry> groups) {
		// Nothing happens, not even a refresh, when the batch is empty or its count differs from
		// commentCount; otherwise entries go after the existing ones in order. Example: with
		// commentCount 5, a call passing 5 appends and a call passing 4 is ignored.
		if (!groups.isEmpty() && this.commentCount == commentCount) {
			for (int i = 0; i < groups.size(); i++) {
				this.groups.add(groups.get(i));
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getGroupCount() {
		return groups.size();
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// Needs a non-null children list on the entry at this position.
		return groups.get(groupPosition).children.size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return (groups.get(groupPosition)).children.get(childPosition);
	}

	@Override
	public final long getGroupId(int groupPosition) {
		// Ids are plain positions, so they change when entries shift; hasStableIds therefore
		// returns false.
		return groupPosition;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final int getGroupTypeCount() {
		// The list requires every group type to fall in 0 to 2 for its per-type view recycling, so
		// each ContentEntry.type used must stay in that range.
		return 3;
	}
	
	@Override
	public final int getChildTypeCount() {
		return 2;
	}
	
	@Override
	public final int getGroupType(int groupPosition) {
		// Type comes straight from the entry: 0 header, 1 previous/next row, 2 comment, matching
		// the switch in getGroupView.
		return ((ContentEntry)getGroup(groupPosition)).type;
	}
	@Override
	public final int getChildType(int groupPosition, int childPosition) {
		// Type 1 for children with at least one option, 0 otherwise; options must be non-null, and
		// each type gets its own recycled layout.
		return ((ExpandChildData)getChild(groupPosition, childPosition)).options.size()>0? 1 : 0;
	}
	
	@Override
	public final View getGroupView(final int groupPosition, boolean isExpanded,
			View view, ViewGroup viewGroup) {

		ContentEntry entry = (ContentEntry) getGroup(groupPosition);
		GenericViewHolder holder2 = null;

		// Convert views come from the pool of the same type, so each case can cast the tag back to
		// its own holder class.
		switch (getGroupType(groupPosition)) {
		case 0:
			GroupViewHolder holder0 = null;
			if (view == null) {
				holder0 = new GroupViewHolder();
				view = inflater.inflate(R.layout.recomend_expand_group, viewGroup, false);
				holder0.title = (TextView) view.findViewById(R.id.recomend_group_title);
				holder0.indicator = (ImageView) view.findViewById(R.id.recomend_group_indicator);
				view.setTag(holder0);
			} else {
				holder0 = (GroupViewHolder) view.getTag();
			}

			holder0.title.setText(entry.text);
			// The arrow depends on both the expanded state and whether the default theme is
			// active, giving four drawables.
			if (isExpanded) {
				if(AppPrefs.getTheme(context) == R.style.AppTheme_Default)
				holder0.indicator.setBackgroundResource(R.drawable.drawable_arrow_up_unexpand_normall);
				else
					holder0.indicator.setBackgroundResource(R.drawable.theme_drawable_arrow_up_unexpand_normall);
			} else {
				if(AppPrefs.getTheme(context) == R.style.AppTheme_Default)
				holder0.indicator.setBackgroundResource(R.drawable.arrow_down);
				else
					holder0.indicator.setBackgroundResource(R.drawable.theme_arrow_down);
			}
			break;

		case 1:

			if (view == null) {
				holder2 = new GenericViewHolder();
				view = inflater.inflate(R.layout.recommend_interval_group, viewGroup, false);
				holder2.titleView = (TextView) view.findViewById(R.id.recommend_prev_title);
				holder2.subtitleView = (TextView) view.findViewById(R.id.recommend_prev_date);
				holder2.leftContainer = (LinearLayout) view.findViewById(R.id.recommend_prev_layout);

				holder2.valueView = (TextView) view.findViewById(R.id.recommend_next_title);
				holder2.valueSubView = (TextView) view.findViewById(R.id.recommend_next_date);
				holder2.bottomContainer = (LinearLayout) view.findViewById(R.id.recommend_next_layout);

				holder2.footerContainer = (LinearLayout) view.findViewById(R.id.recommend_comments_title_layout);
				holder2.badgeView = (TextView) view.findViewById(R.id.recommend_comments_title_middle);
				holder2.dividerView = view.findViewById(R.id.recommend_interval_divider);

				view.setTag(holder2);
			} else {
				holder2 = (GenericViewHolder) view.getTag();
			}

			// Each side is shown or hidden on every bind so a recycled row never keeps the other
			// item's text or visibility.
			if (prevData != null) {
				holder2.leftContainer.setVisibility(View.VISIBLE);
				holder2.titleView.setText(prevData.getTitle());
				holder2.subtitleView.setText(formatDate(prevData.getEnable_time()));
				// A new listener is attached on each bind; it logs whether Wi-Fi is connected
				// before sending the message.
				holder2.leftContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (CommonUtils.isWifiConnected(context))
							AnalyticsEvents.trackDailyRecommendation(context,
									"recommendation_pre",
									sourcePage, "wifi");
						else
							AnalyticsEvents.trackDailyRecommendation(context,
									"recommendation_pre",
									sourcePage, "not_wifi");
						
						// Sends what 16 with arg1 1 and arg2 set to the previous item's drid.
						handler.sendMessage(handler.obtainMessage(16, 1, prevData.getDrid()));
					}
				});
			} else {
				holder2.leftContainer.setVisibility(View.GONE);
			}

			if (nextData != null) {

				holder2.bottomContainer.setVisibility(View.VISIBLE);
				// The divider is tied to the next link, so it is hidden together with it.
				holder2.dividerView.setVisibility(View.VISIBLE);
				holder2.valueView.setText(nextData.getTitle());
				holder2.valueSubView.setText(formatDate(nextData.getEnable_time()));
				holder2.bottomContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CommonUtils.isWifiConnected(context))
							AnalyticsEvents.trackDailyRecommendation(context, "recommendation_next",
									sourcePage, "wifi");
						else
							AnalyticsEvents.trackDailyRecommendation(context, "recommendation_next",
									sourcePage, "not_wifi");
						// Same message as the previous link but carrying the next item's drid, so
						// the receiver can tell them apart only by that id.
						handler.sendMessage(handler.obtainMessage(16, 1, nextData.getDrid()));
					}
				});
			} else {
				holder2.bottomContainer.setVisibility(View.GONE);
				holder2.dividerView.setVisibility(View.GONE);
			}

			// The badge shows the count set through setCommentCount; for example 12 shows "12",
			// while 0 hides the whole footer container.
			if (commentCount2 > 0) {
				holder2.footerContainer.setVisibility(View.VISIBLE);
				holder2.badgeView.setText(Integer.toString(commentCount2));
			} else {
				holder2.footerContainer.setVisibility(View.GONE);

			}

			break;
		case 2:

			CommentViewHolder holder = null;
			if (view == null) {
				holder = new CommentViewHolder();
				view = inflater.inflate(R.layout.recommend_comment_group, viewGroup, false);
				holder.avatar = (CircleImageView) view
						.findViewById(R.id.recommend_comment_user_avatar);
				holder.userName = (TextView) view
						.findViewById(R.id.recommend_comment_user_name);
				holder.province = (TextView) view
						.findViewById(R.id.recommend_comment_user_province);
				holder.profile = (TextView) view
						.findViewById(R.id.recommend_comment_profile);
				holder.date = (TextView) view
						.findViewById(R.id.recommend_comment_date);
				holder.content = (TextView) view
						.findViewById(R.id.recommend_comment_content);

				view.setTag(holder);
			} else {
				holder = (CommentViewHolder) view.getTag();
			}

			holder.userName.setText(entry.userName);
			holder.province.setText(entry.province);
			// The entry's text fills the profile line in a comment row, while in a header row it
			// is the title.
			holder.profile.setText(entry.text);
			holder.date.setText(entry.date);
			holder.content.setText(entry.content);
			// An empty or null URL loads the bundled placeholder instead, which also replaces any
			// avatar left from a recycled row.
			if (!TextUtils.isEmpty(entry.avatarUrl)) {
				Picasso.with(context).load(entry.avatarUrl).into(holder.avatar, null);
			} else {
				Picasso.with(context).load(R.drawable.recommend_avatar_bg).into(holder.avatar, null);
			}
			break;
		}

		return view;
		
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup viewGroup) {

		ExpandChildData data = (ExpandChildData) getChild(groupPosition, childPosition);
		ChildViewHolder holder = null;
		switch (getChildType(groupPosition, childPosition)) {
		case 0:
			if (view == null) {
				holder = new ChildViewHolder();
				view = inflater.inflate(R.layout.recomend_expand_child_nochoice, viewGroup, false);
				holder.contentPanel = (LinearLayout) view.findViewById(R.id.recomend_content_panel);
				holder.contentText = (MTextView) view.findViewById(R.id.recomend_content_mytextview);
				holder.contentText.setResizeEnable(false);
				holder.optionPanel = (LinearLayout) view.findViewById(R.id.recomend_option_panel);
				view.setTag(holder);
			} else {
				holder = (ChildViewHolder) view.getTag();
			}
			
			// Color is chosen by theme on every bind, not only at inflation, so recycled views
			// follow the current theme.
			if(AppPrefs.getTheme(context) == R.style.AppTheme_Default)
			holder.contentText.setTextColor(context.getResources().getColor(R.color.normal_recommend_expand_child_mtext_color));
			else
				holder.contentText.setTextColor(context.getResources().getColor(R.color.theme_recommend_expand_child_mtext_color));
			holder.contentText.setMText(data.sourceTypes);

			break;
		case 1:

			if (view == null) {
				holder = new ChildViewHolder();
				view = inflater.inflate(R.layout.recomend_expand_child, viewGroup, false);
				holder.contentPanel = (LinearLayout) view.findViewById(R.id.recomend_content_panel);
				holder.contentText = (MTextView) view.findViewById(R.id.recomend_content_mytextview);
				holder.contentText.setResizeEnable(false);
				holder.optionPanel = (LinearLayout) view.findViewById(R.id.recomend_option_panel);
				view.setTag(holder);
			} else {
				holder = (ChildViewHolder) view.getTag();
			}
			
			if(AppPrefs.getTheme(context) == R.style.AppTheme_Default)
			holder.contentText.setTextColor(context.getResources().getColor(R.color.normal_recommend_expand_child_mtext_color));
			else
				holder.contentText.setTextColor(context.getResources().getColor(R.color.theme_recommend_expand_child_mtext_color));
			
			holder.contentText.setMText(data.sourceTypes);

			LinearLayout optionPanel = holder.optionPanel;
			ArrayList<Option> options = data.options;
			// Always true here, since getChildType only yields type 1 for a non-empty option list.
			if (options.size() > 0) {
				
				// Clearing first keeps a recycled child from piling new option rows onto the
				// previous child's rows.
				optionPanel.removeAllViews();
					
					for (int i = 0; i < options.size(); i++) {
						// Option rows are inflated without a parent and never recycled; every bind
						// creates them anew, each with its holder in its tag.
						LinearLayout optionLayout = (LinearLayout)inflater.inflate(R.layout.layout_option_item_recomend, null);
						ButtonTextViewHolder oViewHolder = new ButtonTextViewHolder(this);
						oViewHolder.actionButton = (Button) optionLayout.findViewById(R.id.layout_option_btn);
						oViewHolder.rootLayout = (LinearLayout) optionLayout.findViewById(R.id.layout_option_linear);
						oViewHolder.contentText = (MTextView) optionLayout.findViewById(R.id.layout_option_mtext);
						oViewHolder.contentText.setResizeEnable(false);


						// The default button text color comes from a theme attribute; correct
						// options then override it.
						TypedValue tv1 = new TypedValue();
						context.getTheme().resolveAttribute(R.attr.recommend_options_btn_text_color, tv1, true);
						oViewHolder.actionButton.setTextColor(context.getResources().getColor(tv1.resourceId));

						// Only a correct value of exactly 1 switches to the right-answer
						// background and text color; other values keep the defaults.
						if (options.get(i).getCorrect() == 1) { // correct 
							TypedValue tv;
							tv = new TypedValue();
							context.getTheme().resolveAttribute(R.attr.answer_question_option_right, tv, true);
							oViewHolder.actionButton.setBackgroundResource(tv.resourceId );
							
							tv = new TypedValue();
							context.getTheme().resolveAttribute(R.attr.button_text_color, tv, true);
							oViewHolder.actionButton.setTextColor(context.getResources().getColor(tv.resourceId));
						} 
						
						// The label is picked by index, so optionLabels must have at least as many
						// entries as the option list, or this throws; the button tag holds the
						// same index.
						oViewHolder.actionButton.setText(UrlBuilder.optionLabels[i]);
						oViewHolder.actionButton.setTag(i);
						if(AppPrefs.getTheme(context) == R.style.AppTheme_Default)
						oViewHolder.contentText.setTextColor(context.getResources().getColor(R.color.normal_recommend_options_mtext_bg_color));
						else
							oViewHolder.contentText.setTextColor(context.getResources().getColor(R.color.theme_recommend_options_mtext_bg_color));
						
						oViewHolder.contentText.setMText(options.get(i).getContentList());
						optionLayout.setTag(oViewHolder);
						optionPanel.addView(optionLayout);
					}
			}
			break;
		}

		return view;
	}

	 /**
	  * Converts seconds to milliseconds, formats in the default time zone, then keeps characters 5
	  * to 10: in "yyyy-MM-dd HH:mm:ss" that is "MM-dd" plus the following space.
	  */
	 private static String formatDate(long time){
	        // SimpleDateFormat is not thread-safe, so a fresh instance per call keeps calls
	        // independent.
	        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        String extraTimeStr= sdf.format(time*1000L);
	        if(!TextUtils.isEmpty(extraTimeStr))
	            return extraTimeStr.substring(5,11);
	        return null;

	    }


	@Override
	public final boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}

}
