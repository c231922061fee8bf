/*
 * Shows one category's saved questions, or its wrong answers when the host activity was started
 * with the "error_book" tag, ten items per page. With a network connection, pages come from the
 * server through ApiRequest, which calls back into this fragment for the URL, parameters and
 * results, and each received page is handed to a worker task to be stored. Without a connection,
 * the same paging runs against the local database and returns through queryCallback. prevId
 * carries the last id of one page into the next request, and isRefreshing marks a restart from the
 * first page, which clears the lists when results arrive.
 */
package com.jalsaza.qb.frags.collection;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.content.Intent;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.activity.CollectionActivity;
import com.jalsaza.qb.activity.QuestionScanActivity;
import com.jalsaza.qb.activity.RecommendActivity;
import com.jalsaza.qb.activity.Refreshable;
import com.jalsaza.qb.adapter.CollectionListFragAdapter;
import com.jalsaza.qb.callback.TagPauser;
import com.jalsaza.qb.data.access.ExerciseCollectionDao;
import com.jalsaza.qb.data.access.QuestionCollectionDao;
import com.jalsaza.qb.data.access.RecommendDao;
import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.dbtask.QueryQuestionListTask;
import com.jalsaza.qb.data.dbtask.SaveQuestionsTask;
import com.jalsaza.qb.data.util.TaskHandler;
import com.jalsaza.qb.entity.CollectionData;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.Subject;
import com.jalsaza.qb.frags.base.BaseFragment;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.xlist.XListListener;
import com.jalsaza.widget.xlist.XListView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CollectionFrag extends BaseFragment implements Refreshable,
        RequestCallback, TagPauser,XListListener {

    @InjectView(R.id.test_view)
    TextView test_view;
    @InjectView(R.id.collection_list)
    XListView listView;
    CollectionListFragAdapter adapter;

    @InjectView(R.id.no_data)
    LinearLayout nodata;
    @InjectView(R.id.error_bottom)
    RelativeLayout error_bottom;
    @InjectView(R.id.no_data_text)
    TextView no_data_text;
    @InjectView(R.id.frame_loading)
    FrameLayout mLoading;
    @InjectView(R.id.no_network_layout)
    FrameLayout no_network_layout;
    @InjectView(R.id.refresh_again)
    ImageButton refreshBtn;

    /**
     * Set from setUserVisibleHint; network results and failures are applied only while this is
     * true, and otherwise are dropped entirely.
     */
    private boolean isVisible;
    private ApiRequest loader;
    private String userId;
    private final int pageSize = 10;
    public String categoryId;
    String total;
    /**
     * The list the adapter shows: received items with a date header item inserted before the first
     * item of each day.
     */
    ArrayList<com.jalsaza.qb.entity.CollectionQuestion> questions;
    /**
     * Only the received items, in arrival order, without headers; pauseTag rebuilds questions from
     * this list.
     */
    ArrayList<com.jalsaza.qb.entity.CollectionQuestion> allQuestions;
    /**
     * Only its keys are read, to tell which days already have a header in questions; it must be
     * cleared together with questions.
     */
    private Map<String, Integer> dateIndex = new HashMap<String, Integer>();
    /**
     * Id of the last item of the latest page, sent as the paging cursor; a uadid in error-book
     * mode and a fid otherwise.
     */
    String prevId = "";
    boolean hasMore = true;
    boolean isRefreshing = false;
    boolean isErrorBook = false;
    int lastPosition = 0;
    /**
     * Set when a refresh is asked for while a page request is still running, and replayed by
     * runPendingRefresh once that request finishes.
     */
    private boolean refreshPending = false;

    /**
     * The int is stored in the arguments and read back in onCreate as the string categoryId, so 7
     * becomes "7".
     */
    public static CollectionFrag newInstance(int categoryId) {
        CollectionFrag f = new CollectionFrag();

        Bundle args = new Bundle();
        args.putInt("CollectionFrag_Position", categoryId);
        f.setArguments(args);

        return f;
    }

    /**
     * Each time the page becomes visible it reloads from the first page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            reload();
        }
    }

    /**
     * The host must be a CollectionActivity, because its intent's "tag" extra is read here through
     * a cast; "error_book" switches the whole fragment to wrong-answer mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = QBApplication.getInstance().getUserInfo().getUserId();
        categoryId = "" +  getArguments().getInt("CollectionFrag_Position");
        questions = new ArrayList<com.jalsaza.qb.entity.CollectionQuestion>();
        allQuestions = new ArrayList<com.jalsaza.qb.entity.CollectionQuestion>();
        String tag =  ((CollectionActivity)getActivity()).getIntent().getStringExtra("tag");
        if (tag!=null && tag.equals("error_book")) {
            isErrorBook = true;
        }
        loader = new ApiRequest(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The adapter is given the questions list and this fragment, and in-place changes to that
        // list are followed by notifyDataSetChanged.
        adapter = new CollectionListFragAdapter(getActivity(), questions, this);
        adapter.setErrorType(isErrorBook);
        View v = inflater.inflate(R.layout.frag_collection, container, false);
        ButterKnife.inject(this, v);
        test_view.setText("" +  getArguments().getInt("CollectionFrag_Position"));

        if(isErrorBook){
            // The bottom bar starts a practice session over this category's wrong answers. The
            // title is taken from the first subject whose cid equals categoryId, and stays empty
            // if no subject matches or the list is missing.
            error_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AnswerQuestionActivity.class);
                    intent.putExtra("key", 0);
                    String title = "";
                    List<Subject> subjectCategories = QBApplication.getInstance().getSubjects();
                    if (subjectCategories != null && !subjectCategories.isEmpty()) {
                        for (int i=0;i<subjectCategories.size();i++) {
                            Subject sub = subjectCategories.get(i);
                            if (sub.getCid().equals(categoryId)) {
                                title= sub.getTitle();
                                break;
                            }
                        }
                    }
                    intent.putExtra("title", title);
                    intent.putExtra("analy_yes_or_no", 0);
                    intent.putExtra("cid", categoryId);
                    intent.putExtra("FROM", 4);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                    AnalyticsEvents.trackQuestion(getActivity(), "wrong_practice", null);
                }
            });
        }

        if(isErrorBook){
            no_data_text.setText("出去!还没有错题进来干嘛!");
        }

        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A click at the position stored in lastPosition is ignored. After a launch
                // lastPosition becomes position - 1, and onPause resets it to -1.
                if (lastPosition == position)
                    return;

                Object entity = parent.getAdapter().getItem(position);
                if (entity != null
                        && entity instanceof com.jalsaza.qb.entity.CollectionQuestion) {

                    com.jalsaza.qb.entity.CollectionQuestion collectionQuestion = (com.jalsaza.qb.entity.CollectionQuestion) entity;

                    // Items whose is_question is "0" open the recommendation screen by drid.
                    // Everything else, including items whose is_question is null, opens the
                    // question viewer.
                    if (TextUtils.equals(collectionQuestion.getIs_question(), "0")) {


                        Intent intent = new Intent();
                        intent.setClass(getActivity(), RecommendActivity.class);
                        intent.putExtra("drid", collectionQuestion.getDrid());
                        intent.putExtra("cid", collectionQuestion.getCid());
                        intent.putExtra("sourceType","collection_list");
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);

                    } else {

                        Intent intent = new Intent();
                        intent.setClass(getActivity(),
                                QuestionScanActivity.class);
                        // The index passed is one less than the list position, and the whole
                        // questions list, headers included, goes along with the paging state, so
                        // the viewer can continue from prevId.
                        intent.putExtra("position", position - 1);
                        intent.putExtra("cid", "" +  getArguments().getInt("CollectionFrag_Position"));
                        intent.putExtra("source_list", questions);
                        intent.putExtra("prev_fid", prevId);
                        intent.putExtra("hasMore", hasMore);
                        intent.putExtra("isError", isErrorBook);
                        intent.putExtra("total", total);
                        startActivity(intent);

                        getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);

                    }
                    lastPosition = position -1;
                }

            }
        });

        // The loading frame stays until the first result or failure hides it.
        mLoading.setVisibility(View.VISIBLE);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 fetchData();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        lastPosition = -1;
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Online, a request is sent only when none is running and more pages exist, so repeated
     * pull-ups do not stack requests. Offline, a query task is posted to the worker handler and
     * answers through queryCallback.
     */
    final void fetchData() {
        if (CommonUtils.isNetworkConnected(getActivity())) {
            if (loader!=null && !loader.loading && hasMore) {
                loader.request();
            }
        } else {
            // Offline: read the list from the local database instead
            if (hasMore) {
                TaskHandler handler = QBService.getWorkerHandler();
                int theme =
                        AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default
                                ? 0
                                : 1;
                // sourceType is 0 outside shiti mode, 1 for shiti favourites and 2 for shiti wrong
                // answers.
                int sourceType = 0;
                int isShiti = ((CollectionActivity) getActivity()).isShitiType ? 1 : 0;
                if (isShiti > 0) {
                    sourceType = isErrorBook ? 2 : 1;
                }
                // The offline query restarts by sending an empty cursor, whereas the online
                // request simply leaves the cursor parameter out.
                if (isRefreshing) {
                    prevId = "";
                }
                handler.sendMessage(handler.obtainMessage(
                        21,
                        new QueryQuestionListTask(categoryId, sourceType, theme, prevId, queryCallback)));
            }
        }
    }

    /**
     * Sets isRefreshing before fetching, so getRequestParams leaves out the cursor and showQuestions
     * clears the old lists when results come in.
     */
    private void reload() {
        // A page already in flight would arrive as the refresh, so the refresh waits for it
        if (loader != null && loader.loading && !isRefreshing) {
            refreshPending = true;
            return;
        }
        refreshPending = false;
        isRefreshing = true;
        hasMore = true;
        fetchData();
    }

    /**
     * Posting to the list view's queue makes the reload run after the current callback has
     * returned, not inside it.
     */
    private void runPendingRefresh() {
        if (refreshPending) {
            refreshPending = false;
            listView.post(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }
    }

    /**
     * Example: on the second page of favourites in shiti mode with the day theme and prevId "12",
     * this sends length=10, cid, prev_fid=12, is_question=1 and theme=day. On a refresh, or while
     * the list is empty, the cursor parameter is left out.
     */
    @Override
    public final RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.add("length", "" + pageSize);
        params.add("cid", categoryId);
        if (questions.size() > 0 && !isRefreshing) {
            if (isErrorBook) {
                params.add("prev_uadid", prevId);
            } else {
                params.add("prev_fid", prevId);
            }
        }
        if (((CollectionActivity)getActivity()).isShitiType) {
            params.add("is_question", "1");
        } else {
            params.add("is_question", "0");
        }
        if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
            params.add("theme", "day");
        } else {
            params.add("theme", "night");
        }
        return params;
    }

    /**
     * The path part differs by mode, "errorbook" or "favorite", and both are built with the
     * current user's id.
     */
    @Override
    public final String getUrl() {
        String url = isErrorBook ? UrlBuilder.build(userId, "errorbook")
                : UrlBuilder.build(userId, "favorite");
        return url;
    }

    @Override
    public final void onRequestStart() {
    }

    /**
     * The response is parsed twice: first generically to read the status, then as CollectionData
     * only when the status is 1. Any other status skips display and storing but still ends the
     * refresh or load-more animation.
     */
    @Override
    public final void onSuccess(int code, Header[] headers, String content) {
        if (isVisible) {
            Type responseType = new TypeToken<ResultObject<Object>>() {
            }.getType();
            ResultObject<Object> obj = GsonHolder.gson.fromJson(content,
                    responseType);
            if (obj.getStatus() == 1) {
                responseType = new TypeToken< ResultObject<CollectionData>>() {
                }.getType();
                ResultObject<CollectionData> result = GsonHolder.gson
                        .fromJson(content, responseType);

                CollectionData collectionData = result.getData();

                mLoading.setVisibility(View.GONE);
                if(isErrorBook){
                    error_bottom.setVisibility(View.VISIBLE);
                }
                // A page for a different category than this fragment's is not displayed, though it
                // is still handed to the save task below.
                if (collectionData.getCid().equals(categoryId)) {
                    if (collectionData.getTotal() <= 0) {
                        nodata.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        no_network_layout.setVisibility(View.GONE);
                        error_bottom.setClickable(false);
                    } else {
                        mLoading.setVisibility(View.GONE);
                        no_network_layout.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        error_bottom.setClickable(true);

                        // Example: with min_id 3, a last id of 3 ends paging. A last id of 12
                        // keeps paging on and makes "12" the next cursor.
                        total = "" + collectionData.getTotal();
                        if (collectionData.getData().size() > 0) {
                            int lastId;
                            if (isErrorBook) {
                                // Integer.valueOf needs the last item's id to be numeric text;
                                // prevId keeps the string form.
                                lastId = Integer.valueOf(collectionData.getData().get(collectionData.getData().size() - 1).getUadid());
                            } else {
                                lastId  = Integer.valueOf(collectionData.getData().get(collectionData.getData().size() - 1).getFid());
                            }
                            // The last page is reached once the smallest id on the server has been received
                            if(collectionData.getMin_id()>=lastId){
                                hasMore = false;
                                listView.setPullLoadEnable(hasMore);
                            } else {
                                hasMore = true;
                                listView.setPullLoadEnable(hasMore);
                                if (isErrorBook) {
                                    prevId = collectionData.getData()
                                            .get(collectionData.getData().size() - 1).getUadid();
                                } else {
                                    prevId = collectionData.getData()
                                            .get(collectionData.getData().size() - 1).getFid();
                                }

                            }

                            showQuestions(collectionData.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Every page with data is stored, whether or not it was shown, so the offline path
                // can serve it later. The categoryId is turned back to an int, with an empty id
                // saved as 0.
                CollectionData data = result.getData();
                if (data != null && data.getData() != null) {
                    ArrayList<com.jalsaza.qb.entity.CollectionQuestion> questions = data.getData();
                    TaskHandler handler = QBService.getWorkerHandler();
                    int theme = AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default ?
                            0 :
                            1;
                    int cid = TextUtils.isEmpty(categoryId) ? 0 :
                            Integer.valueOf(categoryId);
                    handler.sendMessage(handler.obtainMessage(20,
                            new SaveQuestionsTask(questions, cid, theme)));
                }
            }

            // Exactly one of the two list animations is stopped, depending on whether this was a
            // refresh, and only then is a waiting refresh started.
            if (isRefreshing) {
                listView.stopRefresh();
                isRefreshing = false;
            } else {
                listView.stopLoadMore();
            }
            runPendingRefresh();
        }
    }

    @Override
    public final void onFailure(int error, String content) {
        // A failed first page shows the empty panel and disables the practice bar.
        if (isVisible) {
            mLoading.setVisibility(View.GONE);
            // A further page that fails keeps the list; status 20001 means the server has no more.
            if (!isRefreshing && !allQuestions.isEmpty()) {
                // Example: content that contains "status":20001 turns paging off, while null or
                // any other content keeps it on for another try.
                hasMore = content == null || !content.contains("\"status\":20001");
                listView.setPullLoadEnable(hasMore);
                listView.stopLoadMore();
                runPendingRefresh();
                return;
            }
            nodata.setVisibility(View.VISIBLE);
            error_bottom.setClickable(false);
            listView.setVisibility(View.GONE);
            no_network_layout.setVisibility(View.GONE);
            if (isRefreshing) {
                listView.stopRefresh();
            } else {
                listView.stopLoadMore();
            }
            runPendingRefresh();
        }
    }

    /**
     * No connection is shown with the empty panel, as a failed first page is, not with the
     * no-network layout.
     */
    @Override
    public final void onNetworkUnavailable() {
        if (isVisible) {
            mLoading.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
            error_bottom.setClickable(false);
            listView.setVisibility(View.GONE);
            no_network_layout.setVisibility(View.GONE);
            if (isRefreshing) {
                listView.stopRefresh();
            } else {
                listView.stopLoadMore();
            }
            runPendingRefresh();
        }
    }

    @Override
    public final boolean isPost() {
        return false;
    }

    /**
     * Called through Refreshable; it does nothing while the page is hidden, and setUserVisibleHint
     * reloads it once shown.
     */
    @Override
    public final void refresh() {
        if (isVisible) {
            reload();
        }
    }

    /**
     * Called with the uadid of an item that was removed elsewhere. total is decremented first, so
     * it must hold numeric text, for example "5" becomes "4". The list itself is left alone while
     * a refresh is running.
     */
    @Override
    public final void pauseTag(Object data) {
        total = String.valueOf(Integer.valueOf(total) - 1);
        if (!isRefreshing) {
            Iterator<com.jalsaza.qb.entity.CollectionQuestion> iter = allQuestions.iterator();
            while (iter.hasNext()) {
                com.jalsaza.qb.entity.CollectionQuestion q = iter.next();
                // Only real items have a null timeStr, so date headers are never matched.
                if (q.getTimeStr() == null && q.getUadid().equals((String) data)) {
                    iter.remove();
                }
            }

            dateIndex.clear();
            questions.clear();
            // addQuestions appends to allQuestions, so the survivors are copied out and the list
            // is cleared first; otherwise every item would appear twice. Rebuilding also drops
            // headers for days that no longer have items.
            List<com.jalsaza.qb.entity.CollectionQuestion> remaining = new ArrayList<>(allQuestions);
            allQuestions.clear();
            addQuestions(remaining);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pull-down from XListView restarts from the first page, and pull-up continues from prevId.
     */
    @Override
    public final void onRefresh() {
        reload();
    }

    @Override
    public final void onLoadMore() {
        fetchData();
    }

    /**
     * The old lists are cleared only when the new page arrives, so the previous content stays
     * visible during a refresh.
     */
    private void showQuestions(List<com.jalsaza.qb.entity.CollectionQuestion> questionList) {
        if (isRefreshing) {
            questions.clear();
            allQuestions.clear();
            dateIndex.clear();
        }
        addQuestions(questionList);
    }

    private void addQuestions(List<com.jalsaza.qb.entity.CollectionQuestion> questionList) {
        allQuestions.addAll(questionList);
        for (int i=0;i<questionList.size();i++) {
            com.jalsaza.qb.entity.CollectionQuestion q = questionList.get(i);
            // Items are grouped by calendar day of their created value. A header goes in only the
            // first time a day is seen across all pages, so a day split over two pages keeps one
            // header.
            String dateStr = CommonUtils.formatDate(q.getCreated(), "yyyy年M月d日", true);
            // Insert a date header item before the first question of each day
            if (!dateIndex.containsKey(dateStr)) {
                com.jalsaza.qb.entity.CollectionQuestion dateObj = new com.jalsaza.qb.entity.CollectionQuestion();
                dateObj.setIs_question(null);
                dateObj.setTimeStr(dateStr);
                questions.add(dateObj);
                dateIndex.put(dateStr, i);
            }
            questions.add(q);
        }
    }

    /**
     * Results of the offline query arrive here and are applied on the UI thread through
     * runOnUiThread. In shiti mode a refresh also recounts total from the local table, counting
     * only rows with the current theme's column set.
     */
    private DbQueryProcess queryCallback = new DbQueryProcess() {

        @Override
        public void onSuccess(final Cursor c) {
            int theme = AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default ?
                    0 :
                    1;
            final ArrayList<com.jalsaza.qb.entity.CollectionQuestion> list;
            if (((CollectionActivity)getActivity()).isShitiType) {
                if (isErrorBook) {
                    if (isRefreshing) {
                        ExerciseCollectionDao.getInstance();
                        Cursor countCursor = ExerciseCollectionDao.database.getReadableDatabase()
                                .rawQuery("SELECT COUNT(1) FROM error WHERE cid=? AND " + (theme == 0 ? "d" : "n")
                                        + " IS NOT NULL", new String[]{categoryId});
                        countCursor.moveToFirst();
                        long totalExists = countCursor.getLong(0);
                        countCursor.close();
                        total = String.valueOf(totalExists);
                    }
                    // Each source is read with its own DAO: the error table for shiti wrong
                    // answers, the collection table for shiti favourites, and recommendations
                    // outside shiti mode.
                    list = ExerciseCollectionDao.getInstance().fromCursor(c);
                } else {
                    if (isRefreshing) {
                        QuestionCollectionDao.getInstance();
                        Cursor countCursor = QuestionCollectionDao.database.getReadableDatabase()
                                .rawQuery("SELECT COUNT(1) FROM collection WHERE cid=? AND " + (theme == 0 ? "d" : "n")
                                        + " IS NOT NULL", new String[]{categoryId});
                        countCursor.moveToFirst();
                        long totalExists = countCursor.getLong(0);
                        countCursor.close();
                        total = String.valueOf(totalExists);
                    }
                    list = QuestionCollectionDao.getInstance().fromCursor(c);
                }
            } else {
                list = RecommendDao.getInstance().fromCursor(c);
            }
            // More than a page means another page exists; the extra row is dropped
            final boolean more = list.size() > pageSize;
            // tail is the removed extra row when there is one, otherwise the last kept row, and
            // its id becomes prevId. Example: 11 rows show 10, with prevId from the 11th; 7 rows
            // show all 7 and turn paging off.
            final com.jalsaza.qb.entity.CollectionQuestion tail;
            if (more) {
                tail = list.remove(list.size() - 1);
            } else {
                tail = list.get(list.size() - 1);
            }
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // hasMore, prevId and the lists are changed only on the UI thread, the same
                    // thread that reads them in fetchData and getRequestParams.
                    hasMore = more;
                    if (isErrorBook) {
                        prevId = tail.getUadid();
                    } else {
                        prevId = tail.getFid();
                    }
                    showQuestions(list);
                    mLoading.setVisibility(View.GONE);
                    no_network_layout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    listView.setPullLoadEnable(hasMore);
                    adapter.notifyDataSetChanged();
                    if (isRefreshing) {
                        listView.stopRefresh();
                        isRefreshing = false;
                    } else {
                        listView.stopLoadMore();
                    }
                }

            });
        }

        @Override
        public void onFailure(int error) {
            // A local read failure shows the no-network layout and stops both list animations,
            // without changing isRefreshing or the paging state.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mLoading.setVisibility(View.GONE);
                    no_network_layout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    if (isRefreshing) {
                        listView.stopRefresh();
                    } else {
                        listView.stopLoadMore();
                    }
                }

            });
        }
    };
}
