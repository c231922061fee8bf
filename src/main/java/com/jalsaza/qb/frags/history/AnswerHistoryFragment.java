/*
 * Shows the user's answer history as a paged list grouped under date headers. Pages come from the
 * server through ApiRequest when a network is available, or otherwise from the local database
 * through a query task on the QBService worker handler. Both paths end in displayData, which
 * advances the startId paging cursor and hasMore and appends a header string the first time each
 * day appears. Pages fetched from the server are also queued for saving locally. The first page is
 * started by the host, which is cast to AnswerHistoryActivity, and later pages come from
 * onLoadMore.
 */
package com.jalsaza.qb.frags.history;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerHistoryActivity;
import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.data.access.HistoryDao;
import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.dbtask.QueryHistoryListTask;
import com.jalsaza.qb.data.dbtask.SaveHistoryListTask;
import com.jalsaza.qb.data.util.TaskHandler;
import com.jalsaza.qb.entity.HistoryData;
import com.jalsaza.qb.entity.HistoryItem;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.frags.base.BaseFragment;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.qb.ui.history.HistoryRendererBuilder;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.xlist.XListListener;
import com.jalsaza.widget.xlist.XListView;
import com.loopj.android.http.RequestParams;
import com.pedrogomez.renderers.AdapteeCollection;
import com.pedrogomez.renderers.ListAdapteeCollection;
import com.pedrogomez.renderers.RendererAdapter;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class AnswerHistoryFragment extends BaseFragment implements RequestCallback, XListListener
{
    /**
     * Sent to the server as "length". In offline mode, more rows than this from one query means
     * that another page exists.
     */
    private final static int               pageSize        = 20;
    @InjectView(R.id.historyList)
    XListView                              listView;
    /**
     * Paging cursor, where -1 means no page has been shown yet. While it is -1, getRequestParams
     * omits "start" and displayData treats an empty page as an empty history.
     */
    long                                   startId        = -1;
    private ApiRequest                     loader;
    boolean                                hasMore        = false;
    private RendererAdapter<Object> adapter;
    /**
     * Mixed list of date header strings and HistoryItem objects, in display order. The adapter
     * renders both kinds through HistoryRendererBuilder.
     */
    private AdapteeCollection<Object> items          = new ListAdapteeCollection<>();

    @InjectView(R.id.no_data)
    View                                   noData;

    /**
     * Maps each date header text to its position in items. Only containsKey is read, which keeps
     * one header per day across all loaded pages.
     */
    private Map<String, Integer>           dateHeaderIndex = new HashMap<String, Integer>();

    public static AnswerHistoryFragment newInstance()
    {
        AnswerHistoryFragment fragment = new AnswerHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loader = new ApiRequest(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The adapter wraps the same items collection, so entries that displayData adds appear
        // after notifyDataSetChanged.
        adapter = new RendererAdapter<>(inflater, new HistoryRendererBuilder(getActivity()), items);
        View view = inflater.inflate(R.layout.fragment_answer_history, container, false);
        ButterKnife.inject(this, view);

        this.listView.setXListViewListener(this);
        this.listView.setAdapter(adapter);
        // Only loading more at the bottom is used, and onRefresh does nothing.
        this.listView.setPullLoadEnable(true);
        this.listView.setPullRefreshEnable(false);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, final View view, final int indexInAdapter, long id)
            {
                Object obj = parent.getAdapter().getItem(indexInAdapter);
                // Clicks on date header strings are ignored. Only HistoryItem rows open the review
                // screen.
                if (obj != null && obj instanceof HistoryItem)
                {
                    HistoryItem item = (HistoryItem)obj;
                    FragmentActivity activity = getActivity();
                    Map<String, String> eventParams = new HashMap<String, String>();
                    eventParams.put("type", "history");
                    MobclickAgent.onEvent(activity, "review", eventParams);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AnswerQuestionActivity.class);
                    intent.putExtra("answer_log_id", item.getUser_answer_log_id());
                    intent.putExtra("analy_yes_or_no", 1);
                    intent.putExtra("tag", 1);
                    // 3 is the same origin code that AnalysisPageFragment maps to its
                    // answer-history back label.
                    intent.putExtra("FROM", 3);
                    intent.putExtra("title", item.getCourse_name());
                    // Both "course" and "outline" send the cid as next_cid, and any other type
                    // sends the oaid as next_oid. Each value is turned into a string by
                    // concatenation.
                    if ("course".equalsIgnoreCase(item.getType()))
                        intent.putExtra("next_cid", "" + item.getCid());
                    else if ("outline".equalsIgnoreCase(item.getType()))
                        intent.putExtra("next_cid", "" + item.getCid());
                    else
                        intent.putExtra("next_oid", "" + item.getOaid());
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                }
            }
        });

        // Set before loading starts, so a database result that arrives while the view exists is
        // accepted by a callback that checks it.
        isViewActive = true;
        AnswerHistoryActivity activity = (AnswerHistoryActivity)getActivity();
        // The first page is loaded by the host. Offline, the what-17 query message carries the
        // activity's own queryCallback rather than this fragment's.
        activity.lastLogId = -1;
        if (CommonUtils.isNetworkConnected(activity.app))
            activity.reloadData();
        else
        {
            QueryHistoryListTask queryHistoryListTask = new QueryHistoryListTask(activity.lastLogId, activity.queryCallback);
            TaskHandler handler = QBService.getWorkerHandler();
            handler.sendMessage(handler.obtainMessage(17, queryHistoryListTask));
        }
        return view;
    }

    @Override
    public void onDestroyView()
    {
        isViewActive = false;
        super.onDestroyView();
    }

    /**
     * True between onCreateView and onDestroyView. Database callbacks check it because they can
     * finish after the view is gone.
     */
    boolean isViewActive;

    public final void displayData(HistoryData data)
    {
        // An empty first page swaps the list for the empty view and its theme icon. An empty later
        // page goes down the else branch and adds nothing.
        if (startId == -1 && data.getItems() != null && data.getItems().length == 0) {
            if(AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default)
                Picasso.with(getActivity()).load(R.drawable.no_error_img).into(this.emptyIcon, null);
            else
                Picasso.with(getActivity()).load(R.drawable.theme_no_error_img).into(this.emptyIcon, null);
            listView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
        else
        {
            startId = data.getStart();
            hasMore = data.hasNext();
            listView.setPullLoadEnable(hasMore);
            if (!hasMore)
                listView.stopLoadMore();

            for (HistoryItem item : data.getItems())
            {
                // Items are grouped by the formatted creation date. For example, two items from
                // the same day give one header followed by both items, and a later page from that
                // day adds no new header.
                String key = CommonUtils.formatDate(item.getCreated(), "yyyy年M月d日", true);

                if (!dateHeaderIndex.containsKey(key))
                {
                    items.add(key);
                    dateHeaderIndex.put(key, items.size() - 1);
                }
                items.add(item);
            }

            // A single notify after the loop refreshes the list for all items added.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final RequestParams getRequestParams()
    {
        RequestParams params = new RequestParams();
        // The first request sends only length=20. After a page with start value s, the next
        // request also sends start=s.
        params.put("length", pageSize);
        if (startId > -1)
            params.put("start", startId);
        return params;
    }

    @Override
    public final String getUrl()
    {
        return UrlBuilder.build(QBApplication.getInstance().getConfig().getMainUrl(), "history");
    }

    @Override
    public final void onRequestStart()
    {

    }

    @Override
    public final void onSuccess(final int statusCode, final Header[] headers, final String responseBody)
    {
        try
        {
            // The anonymous TypeToken subclass keeps the full generic type
            // ResultObject<HistoryData> so Gson can build the nested data.
            ResultObject<HistoryData> app = GsonHolder.gson.fromJson(responseBody, new TypeToken<ResultObject<HistoryData>>()
            {
            }.getType());
            if (app == null || app.getData() == null) return;
            displayData(app.getData());
            listView.stopLoadMore();

            final HistoryData data = app.getData();
            if (data != null && data.getItems() != null)
            {
                // Message what 16 saves the fetched items on the worker thread, so later offline
                // queries can read them.
                TaskHandler handler = QBService.getWorkerHandler();
                handler.sendMessage(handler.obtainMessage(16,
                        new SaveHistoryListTask(data.getItems())));
            }
    	}
        catch (Exception e)
        {
            // Any parse or display exception only stops the load-more indicator. Items already
            // shown stay as they are.
            listView.stopLoadMore();
        }
    }

    @Override
    public final void onFailure(int i, String s)
    {
        listView.stopLoadMore();
    }

    @Override
    public final void onNetworkUnavailable()
    {
        listView.stopLoadMore();
    }

    @Override
    public final boolean isPost()
    {
        // The request is sent as a GET.
        return false;
    }

    @Override
    public final void onRefresh()
    {

    }

    @Override
    public final void onLoadMore()
    {
        if (CommonUtils.isNetworkConnected(getActivity()))
        {
            // A new request starts only when none is in flight and the last page reported more
            // data. Otherwise the call does nothing.
            if (loader != null && !loader.loading && hasMore)
            {
                loader.request();
            }
        }
        else
        {
            // Offline, the local database is read starting from the current cursor, with this
            // fragment's queryCallback.
            QueryHistoryListTask task = new QueryHistoryListTask(startId, queryCallback);
            TaskHandler handler = QBService.getWorkerHandler();
            handler.sendMessage(handler.obtainMessage(17, task));
        }
    }

    /**
     * Turns a database cursor into a HistoryData page and hands it to displayData on the UI thread
     * through runOnUiThread.
     */
    private final DbQueryProcess queryCallback = new DbQueryProcess()
    {
        @Override
        public void onSuccess(final Cursor cursor)
        {
            if (isViewActive)
            {
                HistoryItem[] items = HistoryDao.getInstance().fromCursor(cursor);
                int length = items.length;
                // one extra row beyond the page size signals that more data exists
                hasMore = length > pageSize;
                // With 21 rows and a page size of 20, hasMore is true, startId comes from row 21,
                // and only rows 1 to 20 are copied for display.
                startId = items[length - 1].getUser_answer_log_id();
                if (hasMore)
                {
                    HistoryItem[] data = new HistoryItem[length - 1];
                    System.arraycopy(items, 0, data, 0, length - 1);
                    items = data;
                }

                // A final copy is needed so the Runnable can capture the trimmed array.
                final HistoryItem[] finalItems = items;
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        HistoryData data = new HistoryData();
                        // With no rows, data keeps no items and no start value.
                        if (finalItems != null && finalItems.length > 0)
                        {
                            data.setItems(finalItems);
                            data.setLength(finalItems.length);
                            data.setNext(hasMore ? 1 : 0);
                            data.setStart(startId);
                        }
                        displayData(data);
                        listView.stopLoadMore();
                    }
                });
            }
        }

        @Override
        public void onFailure(int errorCode)
        {
            // A failed query only stops the load-more indicator, and only while the view still
            // exists.
            if (isViewActive)
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        listView.stopLoadMore();
                    }
                });
        }
    };

    @InjectView(R.id.emptyIcon)
    ImageView emptyIcon;
}
