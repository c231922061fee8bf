/*
 * Supplies a chat list view from a list of ChatEntity messages, drawing each one in one of six row
 * layouts. The layout depends on the side (messages where isFrom_user() is true go on the right,
 * all others on the left) and on whether the message carries a link, a question, or neither.
 * getItemViewType picks the layout. getView then inflates it and stores a holder in the view's
 * tag, or reads that holder back from a recycled view, and binds the avatar, the content, the
 * formatted time and any extra label. Taps on question and link bubbles pass the row's entity to
 * the TagPauser callback.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.callback.TagPauser;
import com.jalsaza.qb.entity.ChatEntity;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChatRoomAdapter extends BaseAdapter {

	/**
	 * These six values are also the view type ids returned by getItemViewType, so they must stay
	 * dense from 0 to VIEW_COUNT - 1, as the list view requires.
	 */
	private static final int CHAT_ITEM_LEFT_NORMAL = 0;
	private static final int CHAT_ITEM_RIGHT_NORMAL = 1;
	private static final int CHAT_ITEM_LEFT_QUESTION = 2;
	private static final int CHAT_ITEM_RIGHT_QUESTION = 3;
	private static final int CHAT_ITEM_LEFT_LINK = 4;
	private static final int CHAT_ITEM_RIGHT_LINK = 5;
	/**
	 * Must equal the number of CHAT_ITEM_* constants; adding a layout without raising this makes
	 * the list view reject the new type id.
	 */
	private static final int VIEW_COUNT = 6;// 总共有6种ViewType的ListItem类型(布局)

	private Context mContext;
	/**
	 * Kept by reference, not copied, so the caller's later changes to this list appear once the
	 * adapter is notified.
	 */
	private ArrayList<ChatEntity> msgList;

	/**
	 * Called only from question and link rows, with the tapped row's entity; it is used without a
	 * null check.
	 */
	TagPauser mCallback;// 点击问题或链接时回调

	private LayoutInflater mInflater;

	public ChatRoomAdapter(Context context, ArrayList<ChatEntity> list,TagPauser callback) {
		mContext = context;
		msgList = list;
		mCallback = callback;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Link is tested before question, so a message with both is drawn as a link row; e.g. a
		// user message with a link and a question gives CHAT_ITEM_RIGHT_LINK (5), and one with
		// neither gives CHAT_ITEM_RIGHT_NORMAL (1).
		ChatEntity entity = getItem(position);
		if (entity.isFrom_user()) {
			if (entity.getLink() != null) {
				return CHAT_ITEM_RIGHT_LINK;
			}else if (entity.getQuestion() != null) {
				return CHAT_ITEM_RIGHT_QUESTION;
			}
			return CHAT_ITEM_RIGHT_NORMAL;
		} else {
			if (entity.getLink() != null) {
				return CHAT_ITEM_LEFT_LINK;
			}else if (entity.getQuestion() != null) {
				return CHAT_ITEM_LEFT_QUESTION;
			}

			return CHAT_ITEM_LEFT_NORMAL;
		}
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public ChatEntity getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it changes when messages are inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Computed once and used by all three switches below, so inflating, holder lookup and
		// binding all agree on the layout.
		final int type = getItemViewType(position);
		final ChatEntity entity = msgList.get(position);

		// After the two switches that follow, only the holder variable that matches type is
		// non-null; the binding switch reads only that one.
		ChatRoomImageHolder leftNormImgHolder = null;
		ChatRoomSystemHolder rightNormImgHolder = null;
		ChatRoomReplyHolder leftQuestImgHolder =null;
		ChatRoomRightHolder rightQuestImgHolder =null;
		ChatRoomTextHolder leftLinkImgHolder =null;
		ChatRoomLeftHolder rightLinkImgHolder =null;
		// Fresh row: inflate with attachToRoot false so the parent's layout params apply without
		// adding the view, then cache the looked-up child views in a holder kept as the tag.
		if (convertView == null) {
			View v;
            switch (type) {
            case CHAT_ITEM_LEFT_NORMAL:
            	v = mInflater.inflate(R.layout.chat_item_left_normal, parent, false);
            	
            	leftNormImgHolder = new ChatRoomImageHolder(this);
            	leftNormImgHolder.avatarImage = (CircleImageView) v
    					.findViewById(R.id.chat_left_avatar);
            	leftNormImgHolder.nameText = (TextView) v
    					.findViewById(R.id.chat_left_msg_text);
            	leftNormImgHolder.timeText = (TextView) v
    					.findViewById(R.id.chat_left_msg_time);
            	leftNormImgHolder.container = (RelativeLayout) v.findViewById(R.id.chat_left_msg_layout);
            	
    			convertView = v;
				convertView.setTag(leftNormImgHolder);
            	break;
            case CHAT_ITEM_LEFT_QUESTION:
            	v = mInflater.inflate(R.layout.chat_item_left_question, parent, false);
            	leftQuestImgHolder = new ChatRoomReplyHolder(this);
            	leftQuestImgHolder.avatarImage = (CircleImageView) v
    					.findViewById(R.id.chat_left_avatar);
            	leftQuestImgHolder.nameText = (TextView) v
    					.findViewById(R.id.chat_left_msg_text);
            	leftQuestImgHolder.leftBubble = (LinearLayout) v.findViewById(R.id.chat_left_msg_question_layout);
            	leftQuestImgHolder.rightBubble = (LinearLayout) v.findViewById(R.id.chat_left_question_msg_layout);
            	leftQuestImgHolder.messageText = (TextView) v.findViewById(R.id.chat_left_question_msg_text);
            	leftQuestImgHolder.timeText = (TextView) v.findViewById(R.id.chat_left_msg_time);
    			convertView = v;
				convertView.setTag(leftQuestImgHolder);
            	break;
            case CHAT_ITEM_LEFT_LINK:
            	v = mInflater.inflate(R.layout.chat_item_left_link, parent, false);
            	leftLinkImgHolder = new ChatRoomTextHolder(this);
            	leftLinkImgHolder.avatarImage = (CircleImageView) v
    					.findViewById(R.id.chat_left_avatar);
            	leftLinkImgHolder.nameText = (TextView) v
    					.findViewById(R.id.chat_left_msg_text);
            	leftLinkImgHolder.leftBubble = (LinearLayout) v.findViewById(R.id.chat_left_msg_link_layout);
            	leftLinkImgHolder.rightBubble = (LinearLayout) v.findViewById(R.id.chat_left_link_msg_layout);
            	leftLinkImgHolder.messageText = (TextView) v.findViewById(R.id.chat_left_link_msg_text);
            	leftLinkImgHolder.timeText = (TextView) v.findViewById(R.id.chat_left_msg_time);
    			convertView = v;
				convertView.setTag(leftLinkImgHolder);
            	break;
            case CHAT_ITEM_RIGHT_NORMAL:
            	v = mInflater.inflate(R.layout.chat_item_right_normal, parent, false);
            	
            	rightNormImgHolder = new ChatRoomSystemHolder(this);
            	rightNormImgHolder.avatar = (CircleImageView) v
    					.findViewById(R.id.chat_right_avatar);
            	rightNormImgHolder.nameText = (TextView) v
    					.findViewById(R.id.chat_right_msg_text);
            	rightNormImgHolder.timeText = (TextView) v
    					.findViewById(R.id.chat_right_msg_time);
            	rightNormImgHolder.layout = (RelativeLayout) v
    					.findViewById(R.id.chat_right_msg_layout);
            	
				convertView = v;
				convertView.setTag(rightNormImgHolder);
            	break;
            case CHAT_ITEM_RIGHT_QUESTION:
            	v = mInflater.inflate(R.layout.chat_item_right_question, parent, false);
            	
            	rightQuestImgHolder = new ChatRoomRightHolder(this);
            	rightQuestImgHolder.avatar = (CircleImageView) v
    					.findViewById(R.id.chat_right_avatar);
            	rightQuestImgHolder.nameText = (TextView) v
    					.findViewById(R.id.chat_right_msg_text);
            	// In this layout timeText is bound to the question text view and contentText to
            	// the time view; the binding for this type below follows that pairing.
            	rightQuestImgHolder.leftLayout = (LinearLayout) v
    					.findViewById(R.id.chat_right_msg_quesion_layout);
            	rightQuestImgHolder.rightLayout = (LinearLayout) v
    					.findViewById(R.id.chat_right_question_msg_layout);
            	rightQuestImgHolder.timeText = (TextView) v
    					.findViewById(R.id.chat_right_question_msg_text);
            	rightQuestImgHolder.contentText = (TextView) v
    					.findViewById(R.id.chat_right_msg_time);
            	
				convertView = v;
				convertView.setTag(rightQuestImgHolder);
            	break;
            case CHAT_ITEM_RIGHT_LINK:
            	v = mInflater.inflate(R.layout.chat_item_right_link, parent, false);
            	
            	rightLinkImgHolder = new ChatRoomLeftHolder(this);
            	rightLinkImgHolder.avatar = (CircleImageView) v
    					.findViewById(R.id.chat_right_avatar);
            	rightLinkImgHolder.nameText = (TextView) v
    					.findViewById(R.id.chat_right_msg_text);
            	// The link layout reuses the question-layout bubble id for leftLayout, and, as
            	// with questions, timeText gets the link text view and contentText the time view.
            	rightLinkImgHolder.leftLayout = (LinearLayout) v
    					.findViewById(R.id.chat_right_msg_quesion_layout);
            	rightLinkImgHolder.rightLayout = (LinearLayout) v
    					.findViewById(R.id.chat_right_link_msg_layout);
            	rightLinkImgHolder.timeText = (TextView) v
    					.findViewById(R.id.chat_right_link_msg_text);
            	rightLinkImgHolder.contentText = (TextView) v
    					.findViewById(R.id.chat_right_msg_time);
				convertView = v;
				convertView.setTag(rightLinkImgHolder);
            	break;
			}
		} else {
			// The list view only recycles a convertView that was created for the same view type,
			// so the tag cast for this type matches the holder stored when that view was inflated.
			switch (type) {
            case CHAT_ITEM_LEFT_NORMAL:
            	leftNormImgHolder = (ChatRoomImageHolder) convertView.getTag();
            	break;
            case CHAT_ITEM_LEFT_QUESTION:
            	leftQuestImgHolder = (ChatRoomReplyHolder) convertView.getTag();
            	break;
            case CHAT_ITEM_LEFT_LINK:
            	leftLinkImgHolder = (ChatRoomTextHolder) convertView.getTag();
            	break;
            case CHAT_ITEM_RIGHT_NORMAL:
            	rightNormImgHolder= (ChatRoomSystemHolder)convertView.getTag();
            	break;
            case CHAT_ITEM_RIGHT_QUESTION:
            	rightQuestImgHolder = (ChatRoomRightHolder) convertView.getTag();
            	break;
            case CHAT_ITEM_RIGHT_LINK:
            	rightLinkImgHolder = (ChatRoomLeftHolder) convertView.getTag();
            	break;
			}
		}

		switch (type) {
		case CHAT_ITEM_LEFT_NORMAL:
			// 默认头像
			Picasso.with(mContext).load(R.drawable.icon).into(leftNormImgHolder.avatarImage, null);
			leftNormImgHolder.nameText.setText(entity.getContent());
			leftNormImgHolder.timeText.setText(CommonUtils
					.formatTimestamp(entity.getCreated()));	
			// Every branch sets its click listener again on each bind, so a recycled view never
			// keeps the listener from an earlier row.
			leftNormImgHolder.container.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			break;
		case CHAT_ITEM_RIGHT_NORMAL:
			// 自己的头像
			if (!TextUtils.isEmpty(QBApplication.getInstance().getPreferences().getImageUri())) {
				Picasso.with(mContext).load(QBApplication.getInstance().getPreferences().getImageUri())
						.into(rightNormImgHolder.avatar, null);
			} else {
				Picasso.with(mContext).load(R.drawable.avatar_bg)
						.into(rightNormImgHolder.avatar, null);
			}

			rightNormImgHolder.nameText.setText(entity.getContent());
			rightNormImgHolder.timeText.setText(CommonUtils
					.formatTimestamp(entity.getCreated()));
			rightNormImgHolder.layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		    break;
		case CHAT_ITEM_LEFT_QUESTION:
			Picasso.with(mContext).load(R.drawable.icon).into(leftQuestImgHolder.avatarImage, null);
			leftQuestImgHolder.nameText.setText(entity.getContent());
			leftQuestImgHolder.timeText.setText(CommonUtils.formatTimestamp(entity.getCreated()));
			// Label is question, a dash, course and the suffix 卷; e.g. question 3 and course A
			// give "3-A卷".
			leftQuestImgHolder.messageText.setText(entity.getQuestion()+"-"+entity.getCourse()+"卷");
			
			// entity is final and captured per call, so the callback receives this position's
			// message even after the view is recycled for another one.
			leftQuestImgHolder.leftBubble.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCallback.pauseTag(entity);
				}
			});
			
			break;
		case CHAT_ITEM_LEFT_LINK:
			Picasso.with(mContext).load(R.drawable.icon).into(leftLinkImgHolder.avatarImage, null);
			leftLinkImgHolder.nameText.setText(entity.getContent());
			leftLinkImgHolder.timeText.setText(CommonUtils.formatTimestamp(entity.getCreated()));
			// getLink() is non-null here because a null link would have given a different view
			// type.
			leftLinkImgHolder.messageText.setText(entity.getLink().getText());
			
			leftLinkImgHolder.leftBubble.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCallback.pauseTag(entity);
				}
			});
			break;
		case CHAT_ITEM_RIGHT_QUESTION:
			if (!TextUtils.isEmpty(QBApplication.getInstance().getPreferences().getImageUri())) {
				Picasso.with(mContext).load(QBApplication.getInstance().getPreferences().getImageUri())
						.into(rightQuestImgHolder.avatar, null);
			} else {
				Picasso.with(mContext).load(R.drawable.avatar_bg)
						.into(rightQuestImgHolder.avatar, null);
			}

			rightQuestImgHolder.nameText.setText(entity.getContent());
			// contentText is the view bound to the time id, so the timestamp goes there.
			rightQuestImgHolder.contentText.setText(CommonUtils
					.formatTimestamp(entity.getCreated()));
			// timeText is the view bound to the question text id, so it shows the question label
			// rather than a time.
			rightQuestImgHolder.timeText.setText(entity.getQuestion()+"-"+entity.getCourse()+"卷");
			
			rightQuestImgHolder.leftLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCallback.pauseTag(entity);
				}
			});
			
			break;
		case CHAT_ITEM_RIGHT_LINK:
			if (!TextUtils.isEmpty(QBApplication.getInstance().getPreferences().getImageUri())) {
				Picasso.with(mContext).load(QBApplication.getInstance().getPreferences().getImageUri())
						.into(rightLinkImgHolder.avatar, null);
			} else {
				Picasso.with(mContext).load(R.drawable.avatar_bg)
						.into(rightLinkImgHolder.avatar, null);
			}
			
			rightLinkImgHolder.nameText.setText(entity.getContent());
			rightLinkImgHolder.contentText.setText(CommonUtils
					.formatTimestamp(entity.getCreated()));
			// As with questions, the link text goes into timeText, which holds the link message
			// view.
			rightLinkImgHolder.timeText.setText(entity.getLink().getText());
			
			rightLinkImgHolder.leftLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCallback.pauseTag(entity);
				}
			});
			
			break;
		default:
			break;
		}

		// convertView is either the newly inflated row or the recycled one, now bound to this
		// position.
		return convertView;
	}

}
