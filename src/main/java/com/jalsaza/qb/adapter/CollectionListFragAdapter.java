/*
 * Backs a list of collected questions that mixes date header rows with question rows, and in error
 * mode gives each question row an outline label and a delete button. getView picks a layout per
 * row from getItemViewType and renders the question text through addTiganAndOptions and
 * RichTextBuilder. A delete click stores the row's uadid in deleteItemUadid and opens one shared
 * dialog. sendHttp posts that uadid to errorbook/remove, and a reply with status 1 sends the uadid
 * through mHandler to deleteItem, which tells the TagPauser and queues a ClearRecordTask on the
 * service worker.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.callback.TagPauser;
import com.jalsaza.qb.data.dbtask.ClearRecordTask;
import com.jalsaza.qb.data.util.TaskHandler;
import com.jalsaza.qb.entity.CollectionQuestion;
import com.jalsaza.qb.entity.Question;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.RichTextBuilder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.MTextView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.ArrayList;

public class CollectionListFragAdapter extends BaseAdapter {

	/**
	 * View type ids handed to the ListView; together they use 0 to 3, matching the count of 4 that
	 * getViewTypeCount reports.
	 */
	private static final int ITEM_TYPE_NORMALL = 0;

	private static final int ITEM_TYPE_TIME = 1;

	private static final int ITEM_TYPE_TOTAL_COUNT = 4;

	private static final int ITEM_TYPE_NORMALL_ERROR = 2;
	
	private static final int ITEM_TYPE_NORMALL_ERROR_1 = 3;

	/**
	 * When true, non-date rows use the error layout with an outline label and delete button
	 * instead of the plain title layout.
	 */
	private boolean isError = false;
	
	private LayoutInflater mInflater;

	Context mContext;

	ArrayList<CollectionQuestion> mListSource;
	
	/**
	 * Default line cap for question text; title-only rows (is_question "0") are cut to 2 lines
	 * instead.
	 */
	private static final int LINE_LIMIT_COUNT = 5;
	
	/**
	 * Told about each uadid that deleteItem removes.
	 */
	private TagPauser mCallBack;
		
	/**
	 * Passed to RichTextBuilder.appendSegments for every row; nothing in this class sets it, so it
	 * stays false.
	 */
	private boolean resizeEnable = false;
	
	public void setErrorType(boolean type){
		isError = type;
	}

	/**
	 * Keeps a reference to listSource rather than a copy, so changes made to that list show once
	 * the adapter is notified.
	 */
	public CollectionListFragAdapter(Context contex,
			ArrayList<CollectionQuestion> listSource, TagPauser callBack) {
		mContext = contex;
		mListSource = listSource;
		mInflater = LayoutInflater.from(contex);
		mCallBack = callBack;
	}

	@Override
	public int getCount() {
		return mListSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mListSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when rows before it are added or
		// removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		CollectionQuestion item = (CollectionQuestion) getItem(position);
		// A row with a time string is always a date header. Otherwise, in error mode, the first
		// outline decides: outlines ["Chapter 1"] give ITEM_TYPE_NORMALL_ERROR, while [""] or
		// [null] give ITEM_TYPE_NORMALL_ERROR_1; outside error mode the row is ITEM_TYPE_NORMALL.
		// Because get(0) is called, non-date rows in error mode need at least one outline entry.
		return item.getTimeStr() != null ? ITEM_TYPE_TIME : isError ? (mListSource.get(position).getOutlines().get(0) != null&&!mListSource.get(position).getOutlines().get(0).equals("") ?  ITEM_TYPE_NORMALL_ERROR:ITEM_TYPE_NORMALL_ERROR_1)
				: ITEM_TYPE_NORMALL;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_TYPE_TOTAL_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The ListView only passes back a convertView of the same type from getItemViewType, so
		// each cast of the tag to that type's holder holds.
		final int type = getItemViewType(position);
		CollectionTitleHolder holder = null;
		CollectionTextHolder textHolder = null;
		CollectionItemHolder errorHolder = null;
		// Fresh view: inflate the layout for this type and cache its child views in a holder
		// stored as the tag, so reuse skips findViewById.
		if (convertView == null) {
			if (type == ITEM_TYPE_NORMALL) {
				holder = new CollectionTitleHolder();
				convertView = mInflater.inflate(
						R.layout.collection_list_item, parent, false);
				holder.titleText = (MTextView) convertView.findViewById(R.id.item_collection);
				holder.titleText.setResizeEnable(false);
				convertView.setTag(holder);
			} else if (type == ITEM_TYPE_TIME) {
				textHolder = new CollectionTextHolder();
				convertView = mInflater.inflate(
						R.layout.collection_list_item_time, parent, false);
				textHolder.textView = (TextView) convertView
						.findViewById(R.id.colletion_date);
				convertView.setTag(textHolder);
			} else if (type == ITEM_TYPE_NORMALL_ERROR) {
				errorHolder = new CollectionItemHolder();
				convertView = mInflater
						.inflate(R.layout.error_book_list_item,
								parent, false);
				errorHolder.layout = (RelativeLayout) convertView.findViewById(R.id.error_mtext);
				errorHolder.titleText = (MTextView) convertView
						.findViewById(R.id.item_error_book);
				errorHolder.titleText.setResizeEnable(false);
				errorHolder.countText = (TextView) convertView
						.findViewById(R.id.outline);
				errorHolder.deleteButton = (ImageButton) convertView
						.findViewById(R.id.item_error_book_delete_btn);
				convertView.setTag(errorHolder);
			} else if (type == ITEM_TYPE_NORMALL_ERROR_1) {
				// Same layout and holder as the outline case; the two types differ only in how the
				// outline label and delete listener are bound below.
				errorHolder = new CollectionItemHolder();
				convertView = mInflater
						.inflate(R.layout.error_book_list_item,
								parent, false);
				errorHolder.layout = (RelativeLayout) convertView.findViewById(R.id.error_mtext);
				errorHolder.titleText = (MTextView) convertView
						.findViewById(R.id.item_error_book);
				errorHolder.titleText.setResizeEnable(false);
				errorHolder.countText = (TextView) convertView
						.findViewById(R.id.outline);
				errorHolder.deleteButton = (ImageButton) convertView
						.findViewById(R.id.item_error_book_delete_btn);
				convertView.setTag(errorHolder);
			}
		} else {
			if (type == ITEM_TYPE_NORMALL) {
				holder = (CollectionTitleHolder) convertView.getTag();
			} else if (type == ITEM_TYPE_TIME) {
				textHolder = (CollectionTextHolder) convertView.getTag();
			} else if (type == ITEM_TYPE_NORMALL_ERROR) {
				errorHolder = (CollectionItemHolder) convertView.getTag();
			} else if (type == ITEM_TYPE_NORMALL_ERROR_1) {
				errorHolder = (CollectionItemHolder) convertView.getTag();
			}
		}

		if (type == ITEM_TYPE_NORMALL) {

				// The item's own content is passed as the question to lay out, and the segment
				// list from addTiganAndOptions is turned into the spannable shown in the title
				// view.
				SpannableStringBuilder builder = (SpannableStringBuilder) RichTextBuilder.appendSegments(
						new SpannableStringBuilder(),
						addTiganAndOptions(mListSource.get(position)
								.getContent(), position), holder.titleText, mContext,resizeEnable);
				
				// The 5-line cap is set before the check so that a reused view which last showed a
				// title-only row does not keep the 2-line cap.
				holder.titleText.setLimitLine(LINE_LIMIT_COUNT);
				if (mListSource.get(position).getIs_question().equals("0")) {
					holder.titleText.setLimitLine(2);
				} 
				// Text colour follows the app theme: black for AppTheme_Default, color_type_theme
				// for any other theme.
				if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
					holder.titleText.setTextColor(mContext.getResources()
							.getColor(R.color.black));
				} else {
					holder.titleText.setTextColor(mContext.getResources()
							.getColor(R.color.color_type_theme));
				}
				holder.titleText.setMText(builder);
		} else if (type == ITEM_TYPE_TIME) {
			textHolder.textView.setText(mListSource.get(position).getTimeStr());
		} else if (type == ITEM_TYPE_NORMALL_ERROR) {

			SpannableStringBuilder builder = (SpannableStringBuilder) RichTextBuilder.appendSegments(
					new SpannableStringBuilder(),
					addTiganAndOptions(mListSource.get(position).getContent(),
							position), errorHolder.titleText, mContext,resizeEnable);
			
			errorHolder.titleText.setLimitLine(LINE_LIMIT_COUNT);
			if (mListSource.get(position).getIs_question().equals("0")) {
				errorHolder.titleText.setLimitLine(2);
			}
			if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
				errorHolder.titleText.setTextColor(mContext.getResources()
						.getColor(R.color.black));
			} else {
				errorHolder.titleText.setTextColor(mContext.getResources()
						.getColor(R.color.color_type_theme));
			}
			errorHolder.titleText.setMText(builder);
			
			// Shows the first outline, which getItemViewType has already found to be non-null and
			// non-empty for this type.
			errorHolder.countText.setText(mListSource.get(position).getOutlines().get(0));
			
			// A new listener on each bind captures this row's position and replaces any listener
			// left from the row the view showed before.
			errorHolder.deleteButton.setOnClickListener(new OutlineRowDeleteListener(this, position));
		} else if (type == ITEM_TYPE_NORMALL_ERROR_1) {

			SpannableStringBuilder builder = (SpannableStringBuilder) RichTextBuilder.appendSegments(
					new SpannableStringBuilder(),
					addTiganAndOptions(mListSource.get(position).getContent(),
							position), errorHolder.titleText, mContext,resizeEnable);
			
			errorHolder.titleText.setLimitLine(LINE_LIMIT_COUNT);
			if (mListSource.get(position).getIs_question().equals("0")) {
				errorHolder.titleText.setLimitLine(2);
			}
			if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
				errorHolder.titleText.setTextColor(mContext.getResources()
						.getColor(R.color.black));
			} else {
				errorHolder.titleText.setTextColor(mContext.getResources()
						.getColor(R.color.color_type_theme));
			}
			errorHolder.titleText.setMText(builder);
			
			// INVISIBLE rather than GONE, so the label keeps its space and the row layout matches
			// the outline case.
			errorHolder.countText.setVisibility(View.INVISIBLE);
			
			errorHolder.deleteButton.setOnClickListener(new NoOutlineRowDeleteListener(this, position));

		}
		return convertView;
	}

	/**
	 * uadid of the row whose delete was last clicked; RemoveRequestCallback reads it when it
	 * builds the request parameters.
	 */
	String deleteItemUadid;
	
	/**
	 * Created on the first showDialog call and reused for every later delete.
	 */
	DeleteItemDialog dialog;

	/**
	 * Shows the single DeleteItemDialog, creating it with this adapter on first use.
	 */
	final void showDialog(String id) {
		if (dialog != null) {
			dialog.show();
		} else {
			dialog = new DeleteItemDialog(this, mContext);
			dialog.show();
		}
	}
	
	private class CollectionTitleHolder {
		private MTextView titleText;
	}

	private class CollectionTextHolder {
		private TextView textView;
	}

	/**
	 * Holder for both error-mode row types, which share the error_book_list_item layout.
	 */
	private class CollectionItemHolder {
		private TextView countText;
		private MTextView titleText;
		private RelativeLayout layout;
		private ImageButton deleteButton;
	}

	/**
	 * Delete-button listener for rows with an outline; it starts a delete only when the device is
	 * online and otherwise shows the no-network toast.
	 */
	static final class OutlineRowDeleteListener implements View.OnClickListener {
		final CollectionListFragAdapter adapter;
	
		final int position;
	
		OutlineRowDeleteListener(CollectionListFragAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}
	   	
		@Override
		public final void onClick(View view) {
			if (CommonUtils.isNetworkConnected(adapter.mContext)) {
				// The uadid is stored on the adapter before the dialog opens, because
				// RemoveRequestCallback later reads it from there.
				adapter.deleteItemUadid = adapter.mListSource.get(position).getUadid();
				adapter.showDialog(adapter.mListSource.get(position).getUadid());
			} else {
				ToastUtils.showShortToast(
						adapter.mContext,
						adapter.mContext.getString(R.string.no_network_process_tip));
			}
		}      
	}

	/**
	 * Same behaviour as OutlineRowDeleteListener, bound to rows without an outline.
	 */
	static final class NoOutlineRowDeleteListener implements View.OnClickListener {
		final CollectionListFragAdapter adapter;
	
		final int position;
	
		NoOutlineRowDeleteListener(CollectionListFragAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}
	
		@Override
		public final void onClick(View view) {
			if (CommonUtils.isNetworkConnected(adapter.mContext)) {
				adapter.deleteItemUadid = adapter.mListSource.get(position).getUadid();
				adapter.showDialog(adapter.mListSource.get(position).getUadid());
			} else {
				ToastUtils.showShortToast(
						adapter.mContext,
						adapter.mContext.getString(R.string.no_network_process_tip));
			}	
		}
	}

	/**
	 * Turns a collected item into the ordered SourceType segments that RichTextBuilder renders.
	 * Title-only items (is_question "0") give one daily_tag segment holding the title. Choice
	 * questions (is_choice "1") give the stem, a newline, then for each option an upper-cased
	 * symbol such as "A." followed by its content and a newline; other questions give only the
	 * stem. In every stem, segments of type u, d or w are copied as question_under.
	 */
	private ArrayList<SourceType> addTiganAndOptions(Question question, int pos) {
		ArrayList<SourceType> returnList = new ArrayList<SourceType>();
		CollectionQuestion collectionQuestion = (CollectionQuestion) getItem(pos);
		// 只取标题
		if (collectionQuestion.getIs_question().equals("0")) {
			SourceType sourceType = new SourceType();
			sourceType.setValue(collectionQuestion.getTitle());
			sourceType.setType("daily_tag");
			returnList.add(sourceType);
		} else // 有数据
		if (collectionQuestion.getContent().getData() != null) {
			if (collectionQuestion.getContent().getIs_choice().equals("1")) {
				if (question.getTiganList().size() > 0) {
					for (int index = 0; index < question.getTiganList().size(); index++) {
						if (question.getTiganList().get(index).getType().equals("u")
								|| question.getTiganList().get(index).getType().equals("d")  
								|| question.getTiganList().get(index).getType().equals("w")) {
							SourceType sourceType = new SourceType();
							sourceType.setValue(question.getTiganList().get(index).getValue());
							sourceType.setType("question_under");
							returnList.add(sourceType);
						} else {
							returnList.add(question.getTiganList().get(index));
						}
						// A newline goes after the last stem segment only, so the options start on
						// their own line.
						if (index == question.getTiganList().size() - 1) {
							SourceType enterValue = new SourceType();
							enterValue.setValue("\n");
							enterValue.setType("normal");
							returnList.add(enterValue);
						}
					}
				} else { // 如果题干没有任何文字，则直接展示标号
					SourceType numberValue = new SourceType();
					numberValue.setValue(question.getNumber());
					numberValue.setType("normal");
					returnList.add(numberValue);
					SourceType nextValue = new SourceType();
					nextValue.setValue("\n");
					nextValue.setType("normal");
					returnList.add(nextValue);
				}
				for (int index = 0; index < question.getOption().size(); index++) {
					SourceType symbol = new SourceType();
					symbol.setType("question_option");
					symbol.setValue(question.getOption().get(index).getSymbol()
							.toUpperCase() + ".");
					returnList.add(symbol);
					for (int contentPos = 0; contentPos < question.getOption()
							.get(index).getContentList().size(); contentPos++) {
						// Plain option text is restyled as question_option in place on the
						// option's own segment, so later binds find it already converted.
						if (question.getOption().get(index).getContentList()
								.get(contentPos).getType().equals("normal")) {
							question.getOption().get(index).getContentList()
									.get(contentPos).setType("question_option");
						}
						returnList.add(question.getOption().get(index)
								.getContentList().get(contentPos));
						if (contentPos == question.getOption().get(index)
								.getContentList().size() - 1) {
							SourceType enterValue = new SourceType();
							enterValue.setType("normal");
							enterValue.setValue("\n");
							returnList.add(enterValue);
						}
					}
				}
			} else {
				for (SourceType item : collectionQuestion.getContent()
						.getTiganList()) {
					if (item.getType().equals("u") || item.getType().equals("d") || item.getType().equals("w")) {
						SourceType sourceType = new SourceType();
						sourceType.setValue(item.getValue());
						sourceType.setType("question_under");
						returnList.add(sourceType);
					} else {
						returnList.add(item);
					}
				}
			}

		} else // 无数据
		if (collectionQuestion.getContent().getIs_choice().equals("1")) {
			for (int index = 0; index < question.getTiganList().size(); index++) {
				if (question.getTiganList().get(index).getType().equals("d")
						|| question.getTiganList().get(index).getType()
								.equals("u") || question.getTiganList().get(index).getType().equals("w")) {
					SourceType sourceType = new SourceType();
					sourceType.setValue(question.getTiganList().get(index)
							.getValue());
					sourceType.setType("question_under");
					returnList.add(sourceType);
				} else {
					returnList.add(question.getTiganList().get(index));
				}
				if (index == question.getTiganList().size() - 1) {
					SourceType enterValue = new SourceType();
					enterValue.setValue("\n");
					enterValue.setType("normal");
					returnList.add(enterValue);
				}

			}
			for (int index = 0; index < question.getOption().size(); index++) {
				SourceType symbol = new SourceType();
				symbol.setType("question_option");
				symbol.setValue(question.getOption().get(index).getSymbol()
						.toUpperCase() + ".");
				returnList.add(symbol);
				for (int contentPos = 0; contentPos < question.getOption()
						.get(index).getContentList().size(); contentPos++) {
					if (question.getOption().get(index).getContentList()
							.get(contentPos).getType().equals("normal")) {
						question.getOption().get(index).getContentList()
								.get(contentPos).setType("question_option");
					}
					returnList.add(question.getOption().get(index)
							.getContentList().get(contentPos));
					if (contentPos == question.getOption().get(index)
							.getContentList().size() - 1) {
						SourceType enterValue = new SourceType();
						enterValue.setType("normal");
						enterValue.setValue("\n");
						returnList.add(enterValue);
					}
				}
			}
		} else {
			for (SourceType item : collectionQuestion.getContent()
					.getTiganList()) {
				if (item.getType().equals("d") || item.getType().equals("w") || item.getType().equals("u")) {
					SourceType sourceType = new SourceType();
					sourceType.setValue(item.getValue());
					sourceType.setType("question_under");
					returnList.add(sourceType);
				} else {
					returnList.add(item);
				}
			}
		}
		return returnList;
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the adapter; this moves the delete out of the HTTP callback onto that thread. Only
	 * message what 0 is handled, and its obj carries the uadid.
	 */
	static final class DeleteItemHandler extends Handler {
		final CollectionListFragAdapter adapter;
	
		DeleteItemHandler(CollectionListFragAdapter adapter) {
			super();
			this.adapter  = adapter;
		}
		@Override
		public final void handleMessage(Message msg) {  
			switch (msg.what) {
			case 0:
				adapter.deleteItem((String)msg.obj);
				break;
			} 
		}
	}

	Handler mHandler = new DeleteItemHandler(this);
	
	/**
	 * Notifies the callback with the given uadid, then queues a ClearRecordTask for that uadid on
	 * the service worker.
	 */
	public void deleteItem(String uadid){
		mCallBack.pauseTag(uadid);
		ClearRecordTask task = new ClearRecordTask(2, uadid);
		TaskHandler handler = QBService.getWorkerHandler();
		handler.sendMessage(handler.obtainMessage(32, task));
	}
	
	/**
	 * The uadid sent is the one RemoveRequestCallback copies from deleteItemUadid when it builds
	 * the parameters, so deleteItemUadid must be set first, as the delete listeners do.
	 */
	public void sendHttp(String deleteUadid){
		ApiRequest request = new ApiRequest(mContext, new RemoveRequestCallback(this));
		request.request();
	}

	/**
	 * Supplies the POST url and parameters for errorbook/remove and handles the reply; request
	 * start and failures are ignored.
	 */
	static final class RemoveRequestCallback implements RequestCallback {
		final CollectionListFragAdapter adapter;
		/**
		 * Copy of deleteItemUadid taken when the parameters are built, so the success message
		 * names the uadid that was sent even if another row's delete is clicked before the reply;
		 * volatile makes the value written there visible to the thread that runs onSuccess.
		 */
		private volatile String requestUadid;
	
		RemoveRequestCallback(CollectionListFragAdapter adapter) {
			this.adapter = adapter;
		}
		@Override
		public final void onSuccess(final int statusCode, final Header[] arg1,
				final String content) {
			// Parses the reply as ResultObject<Object> through RemoveResultType; only a status of
			// 1 leads to the local removal.
			ResultObject result =  GsonHolder.gson.fromJson(content, new RemoveResultType(this).getType());
			if (1 == result.getStatus()) {
				adapter.mHandler.sendMessage(adapter.mHandler.obtainMessage(0,requestUadid));
			}
		}
	
		@Override
		public final void onRequestStart() {
		
		}
	
		@Override
		public final boolean isPost() {
			return true;
		}
	
		@Override
		public final void onNetworkUnavailable() {
			ToastUtils.showShortToast(adapter.mContext,
					adapter.mContext.getString(R.string.no_network_process_tip));
		}
	
		@Override
		public final RequestParams getRequestParams() {
			RequestParams param = new RequestParams();
			requestUadid = adapter.deleteItemUadid;
			param.add("uadid", requestUadid);
			return param;
		}
	
		@Override
		public final void onFailure(final int statusCode, final String error_msg) {
		
		}
	
		@Override
		public final String getUrl() {
			// The endpoint is the configured main url joined with "errorbook/remove".
			String url = UrlBuilder.build(QBApplication.getInstance().getConfig().getMainUrl(),
					"errorbook/remove");
			return url;
		}
	}

	/**
	 * Subclassing TypeToken keeps the generic type ResultObject<Object> available at runtime for
	 * Gson; the callback field is only stored.
	 */
	static final class RemoveResultType extends TypeToken<ResultObject<Object>> { 
		final RemoveRequestCallback callback;
	
	    RemoveResultType(RemoveRequestCallback callback) {
	    	super();
	    	this.callback = callback;
	    }
	}
	
}
