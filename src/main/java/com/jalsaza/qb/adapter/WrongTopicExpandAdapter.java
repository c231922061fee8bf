/*
 * Feeds an expandable list with a two-level tree of ErrorBookTree entries: groups come from
 * mDataGroup, and each group's children come from the entry at the same index in mDataChildren.
 * Group and ordinary child rows show the title plus a question count in full-width parentheses,
 * grey the count by theme and pick backgrounds by position. The last child slot of each group is
 * drawn as a separate row type whose button logs a statistic and starts AnswerQuesionFragment for
 * that group's id. Taps on the group button and on ordinary children are passed to
 * AdapterCallback.dealByActivity, so the hosting screen decides what happens.
 */
package com.jalsaza.qb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.util.AppPrefs;
import com.jalsaza.common.UmengUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuesionFragment;
import com.jalsaza.qb.entity.ErrorBookTree;
import com.jalsaza.qb.interf.AdapterCallback;

import java.util.List;

public class WrongTopicExpandAdapter extends BaseExpandableListAdapter implements OnClickListener {

	/**
	 * The list recycles views per child type, so getChildType must only return values in [0,
	 * TYPE_MAX_COUNT), and TYPE_MAX_COUNT must match the number of child layouts.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_IMAGEBUTTON = 1;
	private static final int TYPE_MAX_COUNT = 2;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Outer index must line up with mDataGroup; getChildrenCount reads
	 * mDataChildren.get(groupPosition), so this list needs at least as many entries as there are
	 * groups.
	 */
	private List<List<ErrorBookTree>> mDataChildren;
	private List<ErrorBookTree> mDataGroup;
	private String mTitle;
	private String mCid;
	private AdapterCallback callback;
	
	/**
	 * Replaces only the children lists and leaves the groups as they are; the list does not redraw
	 * until the caller notifies the adapter of the change.
	 */
	public void setData(List<List<ErrorBookTree>> list){
		this.mDataChildren=list;
	}
	// constructor
	public WrongTopicExpandAdapter(Context ctx, List<List<ErrorBookTree>> dataChildren,
			List<ErrorBookTree> dataGroup,AdapterCallback apaterCallback, String title,String cid) {
		mInflater = null;
		mDataChildren = null;
		mDataGroup = null;
		mContext = ctx;
		mInflater = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		mDataChildren = dataChildren;
		mDataGroup = dataGroup;
		mTitle=title;
		this.mCid=cid;
		callback=apaterCallback;
	}

	@Override
	public int getGroupCount() {
		return mDataGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mDataChildren.get(groupPosition).size();
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// The last slot of a group becomes the button row. For example, with 4 children, positions
		// 0 to 2 are TYPE_ITEM and position 3 is TYPE_IMAGEBUTTON. With a single child, that
		// child's slot shows only the button row.
		return getChildrenCount(groupPosition) - 1 == childPosition ? TYPE_IMAGEBUTTON
				: TYPE_ITEM;
	}

	@Override
	public int getChildTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public ErrorBookTree getGroup(int groupPosition) {
		return mDataGroup.get(groupPosition);
	}

	@Override
	public ErrorBookTree getChild(int groupPosition, int childPosition) {
		return mDataChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so child ids repeat across groups; hasStableIds returns false
		// to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 组视图
		GroupViewHolder groupHolder;
		// A recycled row keeps its holder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.expander_group_item, null);
			groupHolder.mGroupRoot = (LinearLayout) convertView
					.findViewById(R.id.group_root_relativelayout);
			groupHolder.mGroupNameOne = (TextView) convertView
					.findViewById(R.id.group_name_one);
			groupHolder.mCheckOut = (LinearLayout) convertView
			.findViewById(R.id.exercise_group_image_btn);
			groupHolder.mImageBtn=(ImageButton)convertView.findViewById(R.id.exercise_group_imagebtn);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}

		// 组数据
		String title = mDataGroup.get(groupPosition).getTitle();
		String e_num = "（" + mDataGroup.get(groupPosition).getE_num() + "题" + "）";
		String mTitleNum = title + e_num;
		SpannableStringBuilder builder=new SpannableStringBuilder();
		SpannableString mSpanStr=new SpannableString(mTitleNum);
		// Searches only the part after the title, so a "（" inside the title itself cannot move the
		// span start. For example, title "Algebra" (7 chars) plus "（12题）" (5 chars) gives start 7,
		// and the colour covers 7 to 12.
		int mStartIndex=mTitleNum.substring(title.length()).indexOf("（")+title.length();
		if(AppPrefs.getTheme(mContext)==R.style.AppTheme_Default){
			mSpanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#bfbfbf")), mStartIndex, mTitleNum.length(), 0);
		}else{
			mSpanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#7E8685")), mStartIndex, mTitleNum.length(), 0);
		}
		// The trailing space is a placeholder character that the ImageSpan below replaces with the
		// arrow icon, covering the range length-1 to length.
		builder.append(mSpanStr).append(" ");
		// 根据isExpanded来显示相应图标
		if (isExpanded) {
			builder.setSpan(new ImageSpan(mContext, R.drawable.drawable_arrow_up_unexpand_pressed),builder.length()-1, builder.length(), 0);
			groupHolder.mGroupNameOne.setText(builder);
		} else {
			builder.setSpan(new ImageSpan(mContext, R.drawable.drawable_arrow_down_unexpand),builder.length()-1, builder.length(), 0);
			groupHolder.mGroupNameOne.setText(builder);
		}
		// The first group always gets the top background, even when it is also the last group. The
		// last group uses the middle piece while expanded, because its children follow, and the
		// bottom piece while collapsed.
		if(AppPrefs.getTheme(mContext)==R.style.AppTheme_Default){
			// Group位置不同,背景图也不同
			if (groupPosition == 0) {
				groupHolder.mGroupRoot
						.setBackgroundResource(R.drawable.one_group_top);
			} else if (groupPosition == getGroupCount() - 1) {
				// 最后一组分两种情况
				if (isExpanded) {
					// 展开显示分割线
					groupHolder.mGroupRoot
							.setBackgroundResource(R.drawable.one_group_middle);
				} else {
					// 合拢不显示分割线
					groupHolder.mGroupRoot
							.setBackgroundResource(R.drawable.one_group_bottom);
				}
			} else {
				groupHolder.mGroupRoot
						.setBackgroundResource(R.drawable.one_group_middle);
			}
		}else{
			// Group位置不同,背景图也不同
			if (groupPosition == 0) {
				groupHolder.mGroupRoot
						.setBackgroundResource(R.drawable.theme_one_group_top);
			} else if (groupPosition == getGroupCount() - 1) {
				// 最后一组分两种情况
				if (isExpanded) {
					// 展开显示分割线
					groupHolder.mGroupRoot
							.setBackgroundResource(R.drawable.theme_one_group_middle);
				} else {
					// 合拢不显示分割线
					groupHolder.mGroupRoot
							.setBackgroundResource(R.drawable.theme_one_group_bottom);
				}
			} else {
				groupHolder.mGroupRoot
						.setBackgroundResource(R.drawable.theme_one_group_middle);
			}
		}
		// The listener is reset on every bind because a recycled row would otherwise still fire
		// for the group it showed before. The captured final entry ties the click to this
		// position.
		final ErrorBookTree errorBookTree=mDataGroup.get(groupPosition);
		groupHolder.mImageBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.dealByActivity(errorBookTree);
			}
		});
		return convertView;
	}

	private class GroupViewHolder {
		LinearLayout mGroupRoot;
		TextView mGroupNameOne;
		ImageButton mImageBtn;
		LinearLayout mCheckOut;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// The type picks both the layout and the holder class, and the instanceof checks below
		// make sure a recycled view of the other layout is never reused.
		int type = getChildType(groupPosition, childPosition);
		// 封装子孩子视图容器
		ChildViewHolderOne childHolderOne;
		ChildViewHolderTwo childHolderTwo;
		switch (type) {
		// 封装子孩子--训练
		case TYPE_ITEM:
			childHolderOne = new ChildViewHolderOne();
			if (convertView != null
					&& convertView.getTag() instanceof ChildViewHolderOne) {
				childHolderOne = (ChildViewHolderOne) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.expander_child_item,
						null);
				childHolderOne.mChildRoot = (LinearLayout) convertView
						.findViewById(R.id.child_root);
				childHolderOne.mChildNameOne = (TextView) convertView
						.findViewById(R.id.item_name_one);
				childHolderOne.mTrain = (ImageButton) convertView
						.findViewById(R.id.train_children_image_btn);
				convertView.setTag(childHolderOne);
			}
			String title = getChild(groupPosition, childPosition).getTitle();
			String e_num = "（" + getChild(groupPosition, childPosition).getE_num() + "题"
					+ "）";
			String mTitleNum = title + e_num;
			SpannableStringBuilder mSpanBuilder=new SpannableStringBuilder();
			SpannableString mSpanNum=new SpannableString(mTitleNum);
			// Uses the same suffix search as the group row to start the grey span at the count.
			int mStartIndex=mTitleNum.substring(title.length()).indexOf("（")+title.length();
			if(AppPrefs.getTheme(mContext)==R.style.AppTheme_Default){
				mSpanNum.setSpan(new ForegroundColorSpan(Color.parseColor("#bfbfbf")), mStartIndex, mTitleNum.length(), 0);
			}else{
				mSpanNum.setSpan(new ForegroundColorSpan(Color.parseColor("#7E8685")), mStartIndex, mTitleNum.length(), 0);
			}
			mSpanBuilder.append(mSpanNum).append(" ");
			
			childHolderOne.mChildNameOne.setText(mSpanBuilder);
			if(AppPrefs.getTheme(mContext)==R.style.AppTheme_Default){
				
				// 子项位置不同,背景图也不同
				if (childPosition == getChildrenCount(groupPosition) - 1) {
					// 最后一个子项分两种情况
					if (groupPosition == getGroupCount() - 1) {
						childHolderOne.mChildRoot
								.setBackgroundResource(R.drawable.one_child_bottom);
					} else {
						childHolderOne.mChildRoot
								.setBackgroundResource(R.drawable.one_child_bottom);

					}
				} else {
					// 不是最后一个子项
					childHolderOne.mChildRoot
							.setBackgroundResource(R.drawable.one_child_mid);
				}
			}else{
				// 子项位置不同,背景图也不同
				if (childPosition == getChildrenCount(groupPosition) - 1) {
					// 最后一个子项分两种情况
					if (groupPosition == getGroupCount() - 1) {
						childHolderOne.mChildRoot
								.setBackgroundResource(R.drawable.theme_one_child_bottom);
					} else {
						childHolderOne.mChildRoot
								.setBackgroundResource(R.drawable.theme_one_child_bottom);

					}
				} else {
					// 不是最后一个子项
					childHolderOne.mChildRoot
							.setBackgroundResource(R.drawable.theme_one_child_mid);
				}
			}
			// The train button and the whole row both send the same entry to the callback, so
			// either tap has the same effect.
			final ErrorBookTree errorBook=getChild(groupPosition, childPosition);
			childHolderOne.mTrain.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.dealByActivity(errorBook);
				}
			});
			childHolderOne.mChildRoot.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.dealByActivity(errorBook);
				}
			});
			
			break;
		case TYPE_IMAGEBUTTON:
			childHolderTwo = new ChildViewHolderTwo();
			// The button row stands for the whole group, so it launches with the group's id rather
			// than a child's.
			final String id = getGroup(groupPosition).getId();
			if (convertView != null
					&& convertView.getTag() instanceof ChildViewHolderTwo) {
				childHolderTwo = (ChildViewHolderTwo) convertView.getTag();
			} else {
				convertView = mInflater.inflate(
						R.layout.expander_child_add_item, null);
				childHolderTwo.mLinear = (LinearLayout) convertView
						.findViewById(R.id.review_linear);
				childHolderTwo.mReviewImg = (TextView) convertView
						.findViewById(R.id.review_img);
				convertView.setTag(childHolderTwo);
			}
			// The last group's button row closes the list's card with the bottom piece; the rows
			// of other groups use the middle piece so the next group header joins on.
			if(AppPrefs.getTheme(mContext)==R.style.AppTheme_Default){
				if(groupPosition==getGroupCount()-1){
					childHolderTwo.mLinear
					.setBackgroundResource(R.drawable.menu_child_bottom_13_normal);
				}else{
					childHolderTwo.mLinear
					.setBackgroundResource(R.drawable.menu_child_mid_11_normal);
				}
			}else{
				if(groupPosition==getGroupCount()-1){
					childHolderTwo.mLinear
					.setBackgroundResource(R.drawable.theme_menu_child_bottom_13_normal);
				}else{
					childHolderTwo.mLinear
					.setBackgroundResource(R.drawable.theme_menu_child_mid_11_normal);
				}
			}
			// Logs a "wrong_practice" statistic before starting the practice screen. The extras
			// carry the adapter-wide title, the group id as "oid", and analy_yes_or_no set to 0.
			// The cast requires mContext to be an Activity, otherwise the transition call throws
			// ClassCastException.
			childHolderTwo.mReviewImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UmengUtils.questionStatistics(mContext,"wrong_practice",mTitle);
					Intent intent = new Intent();
					intent.setClass(mContext, AnswerQuesionFragment.class);
					intent.putExtra("title", mTitle);
					intent.putExtra("oid", id);
					intent.putExtra("analy_yes_or_no", 0);
					mContext.startActivity(intent);
			        ((Activity) mContext).overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
				}
			});
			break;
		}
		return convertView;
	}

	// 子孩子视图容器--训练
	private class ChildViewHolderOne {
		TextView mChildNameOne;
		LinearLayout mChildRoot;
		ImageButton mTrain;
	}

	// 子孩子视图容器--再来一次
	class ChildViewHolderTwo {
		TextView mReviewImg;
		LinearLayout mLinear;
	}

	/**
	 * Returning true lets child rows receive selection and click events from the list.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// 子列表可以被选中
		return true;
	}

	/**
	 * Only the review_img id is handled; clicks from any other view are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.review_img:
			gotoKnowledge();
			break;
		}
	}
	
	/**
	 * Differs from the per-row launch: it sends the adapter's mCid under "cid" instead of a group
	 * id under "oid", with the same title, flag and transition.
	 */
	private void gotoKnowledge() {
		UmengUtils.questionStatistics(mContext,"wrong_practice",mTitle);
		Intent intent = new Intent();
		intent.setClass(mContext, AnswerQuesionFragment.class);
		intent.putExtra("title", mTitle);
		intent.putExtra("cid", mCid);
		intent.putExtra("analy_yes_or_no", 0);
		mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
	}

}
