/*
 * Shows the user's answer history in pages of pageSize records, handed to AnswerHistoryFragment by
 * two paths. The network path (getUrl, getRequestParams, onSuccess) parses the server reply,
 * displays it and passes its items to a worker handler to be saved. The database path is
 * queryCallback, which builds a HistoryData page from a cursor and posts the display to the UI
 * thread. Both paths check the resumed flag kept by onResume and onPause, and they drop their
 * results while the page is paused.
 */
package com.jalsaza.qb.activity;

import android.database.Cursor;
import android.support.v4.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.activity.base.BaseLoadingRequestActivity;
import com.jalsaza.qb.activity.base.BaseLoadingRequestActivity$VIEW_STATUS;
import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.access.HistoryDao;
import com.jalsaza.qb.data.dbtask.SaveHistoryListTask;
import com.jalsaza.qb.data.util.TaskHandler;
import com.jalsaza.qb.entity.HistoryData;
import com.jalsaza.qb.entity.HistoryItem;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.frags.history.AnswerHistoryFragment;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 做题记录页
 */
public class AnswerHistoryActivity extends BaseLoadingRequestActivity<AnswerHistoryFragment> {

	//每页的记录数
	private final int pageSize = 20;
	//是否还有更多数据
	boolean hasMore;
	//页面是否显示着
	boolean resumed = true;
	//上一次请求的最后一条记录的id
	public long lastLogId = -1;

	@Override
	public final String getTitleText() {
		return "答题记录";
	}

	@Override
	public final Fragment createFragment() {
		return AnswerHistoryFragment.newInstance();
	}

	/**
	 * 创建请求参数
	 */
	@Override
	public final RequestParams getRequestParams() {
		super.getRequestParams();
		// Asks for pageSize (20) records per page, on top of whatever the base class put in
		// requestParams.
		requestParams.put("length", pageSize);
		return requestParams;
	}

	@Override
	public final String getUrl() {
		return UrlBuilder.build(appPrefs.getMainUrl(), "history");
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String response) {
		super.onSuccess(statusCode, headers, response);
		// resumed is false from onPause until onResume, so a reply arriving in between is ignored
		// and the fragment is not touched.
		if (resumed == false) {
			return;
		}
		try {
			Type type = new TypeToken<ResultObject<HistoryData>>() {
			}.getType();
			ResultObject<HistoryData> resultObject = GsonHolder.gson.fromJson(
					response, type);
			if (resultObject != null && resultObject.getData() != null) {
				((AnswerHistoryFragment) currentFragment)
						.displayData(resultObject.getData());
				
				// 保存做题记录
				HistoryData data = resultObject.getData();
				if (data != null && data.getItems() != null) {
					TaskHandler handler = QBService.getWorkerHandler();
					// The received items go, as message 16 carrying a SaveHistoryListTask, to the
					// handler from QBService.getWorkerHandler().
					handler.sendMessage(handler.obtainMessage(
							16,
							new SaveHistoryListTask(data.getItems())));
				}
				
			}
		} catch (Exception e) {
			// Any exception while parsing or displaying the reply switches the page to the error
			// status.
			showStatus(BaseLoadingRequestActivity$VIEW_STATUS.error);
		}
	}

	public final DbQueryProcess queryCallback = new DbQueryProcess() {

		@Override
		public void onSuccess(Cursor cursor) {
			if (resumed == false) {
				return;
			}
			HistoryItem[] all = HistoryDao.getInstance().fromCursor(cursor);
			int length = all.length;
			// More rows than pageSize means another page exists. With 21 rows, hasMore is true,
			// items keeps the first 20 and next becomes 1. With 20 rows, all 20 are shown and next
			// is 0.
			hasMore = (length > pageSize);
			// lastLogId comes from the last row read, which is the extra row when hasMore is true,
			// and becomes the page's start below.
			lastLogId = all[length - 1].getUser_answer_log_id(); // 取最后一个
																	// HistoryItem
																	// 的 id
			final HistoryItem[] items;
			if (hasMore) {
				items = new HistoryItem[length - 1]; // 减去后面多的那一个
				System.arraycopy(all, 0, items, 0, length - 1);
			} else {
				items = all;
			}
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					showStatus(BaseLoadingRequestActivity$VIEW_STATUS.success);
					HistoryData data = new HistoryData();
					// With no items the fragment still receives an empty HistoryData.
					if (items != null && items.length > 0) {
						data.setItems(items);
						data.setLength(items.length);
						data.setNext(hasMore ? 1 : 0);
						data.setStart(lastLogId);
					}
					((AnswerHistoryFragment) currentFragment).displayData(data);
				}
			});

		}

		@Override
		public void onFailure(int errorCode) {
			if (resumed == false) {
				return;
			}
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					showStatus(BaseLoadingRequestActivity$VIEW_STATUS.empty);
				}
			});
		}
	};

	@Override
	public void onResume() {
		resumed = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		resumed = false;
		super.onPause();
	}

}
