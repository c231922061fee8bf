/*
 * Shows the textbooks for one course as an expandable list of groups and closes once a book is
 * picked. The course id and name come from the launching intent. loadBooks asks the base request
 * helper for the book list with that id, and onSuccess parses it and refills the shared bookGroups
 * list in place for the expandable adapter. Failures and a missing network post a message to
 * reloadHandler. On exit, finish posts the picked section id on the application bus and records
 * which kind of change, if any, was made.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.TextBook.BookGroup;
import com.jalsaza.qb.entity.TextBook.BookItem;
import com.jalsaza.qb.entity.TextBook.TextBook;
import com.jalsaza.qb.holder.IntHolder;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.ClickThrottle;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.RequestParams;

import com.jalsaza.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TextBookActivity extends BaseRequestActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slides the screen in from below; the matching slide-down runs in finish.
        overridePendingTransition(R.anim.enter_in_down, R.anim.anim_static);
        super.onCreate(savedInstanceState);
        // Extras are read before loadBooks, which needs cid.
        readIntent(getIntent());
        setContentView(R.layout.activity_textbook);
        closeButton = findViewById(R.id.SimpleCloseTopBar_Close);

        bookListView = (ExpandableListView) findViewById(R.id.TextBook_ExpandableListView);
        loadingLayout = findViewById(R.id.loading_layout);
        noNetworkLayout = findViewById(R.id.no_network_layout);
        refreshButton = findViewById(R.id.refresh_again);

        closeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);


        reloadHandler = new TextBookHandler(this);


        // The adapter is given the same bookGroups list that applyBookData clears and refills in
        // place before calling notifyDataSetChanged.
        this.bookAdapter = new BookExpandableAdapter(this, TextBookActivity.this, bookGroups);
        bookListView.setAdapter(bookAdapter);

        loadBooks();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can change the course, so the extras are re-read and the list reloaded into
        // the same adapter.
        readIntent(intent);
        loadBooks();
    }

    private void readIntent(Intent intent) {
        if (intent != null) {
            this.cid = intent.getStringExtra("CID");
            this.courseName = intent.getStringExtra("course");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // The id is posted on every exit, including -1 when no book was tapped.
        QBApplication.bus.post(new IntHolder(selectedSectionId));

        // With a tapped or server-selected book, a differing group index counts as a version
        // change, a different book in the same group as a section change, and anything else as no
        // change; with neither, a plain exit. E.g. with equal group indexes and server book 12,
        // tapping 15 gives section and no tap (-1) gives exit_nochange.
        if (selectedSectionId > 0 || selectedBookId > 0) {
            if (initialGroupIndex != selectedGroupIndex) {
                AnalyticsEvents.trackChangeBook(context,"version",courseName);
            } else {
                if (selectedSectionId > 0 && selectedSectionId != selectedBookId) {
                    AnalyticsEvents.trackChangeBook(context,"section",courseName);
                } else {
                    AnalyticsEvents.trackChangeBook(context,"exit_nochange",courseName);
                }
            }
        } else {
            AnalyticsEvents.trackChangeBook(context,"exit",courseName);
        }

        super.finish();
        // The exit animation is applied after super.finish.
        overridePendingTransition(0, R.anim.exit_out_down);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish so the bus post and analytics also run.
        this.finish();
    }

    void setLoadingVisible(int visibilityConstant) {
        loadingLayout.setVisibility(visibilityConstant);
    }

    final void setNoNetworkVisible(int visibilityConstant) {
        noNetworkLayout.setVisibility(visibilityConstant);
    }

    /**
     * Message 1 goes to reloadHandler, after the delay when it is positive and at once otherwise.
     */
    private void scheduleReload(long delayInMilliseconds) {
        if (delayInMilliseconds > 0) {
            reloadHandler.sendEmptyMessageDelayed(1, delayInMilliseconds);
        } else {
            reloadHandler.sendEmptyMessage(1);
        }
    }

    private View closeButton = null;
    private View refreshButton;
    private View loadingLayout = null;
    ExpandableListView bookListView = null;
    private View noNetworkLayout;


    @Override
    public void onClick(View v) {
        // Repeated taps within the throttle window are ignored.
        if (ClickThrottle.isRapidRepeat())
            return;
        switch (v.getId()) {
            case R.id.SimpleCloseTopBar_Close:
                onBackPressed();
                break;
            case R.id.refresh_again:
                // Swaps the no-network panel for the loading panel before retrying.
                setNoNetworkVisible(View.GONE);
                setLoadingVisible(View.VISIBLE);
                loadBooks();
                break;
            default:
                break;
        }
    }


    private Context context = this;
    private String cid = null;
    private String courseName = null;

    private List<BookGroup> bookGroups = new ArrayList<>();

    private void loadBooks() {
        // Without a course id no request is made and the screen keeps its current panels.
        if (TextUtils.isEmpty(cid))
            return;
        requestHelper.request();
    }

    @Override
    public final String getUrl() {
        return UrlBuilder.build(appPrefs.getUserId(), "book");
    }

    @Override
    public final RequestParams getRequestParams() {
        // The base call runs first; cid is then added to the inherited requestParams, which is
        // returned.
        super.getRequestParams();
        requestParams.put("cid", cid);
        return requestParams;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String response) {
        Logger.log("同步教材列表=" + response);
        Type type = new TypeToken<ResultObject<TextBook>>() {
        }.getType();
        // The TypeToken keeps the generic type so Gson builds ResultObject<TextBook>; a null data
        // field is handled by applyBookData.
        TextBook textBookModel = ((ResultObject<TextBook>) GsonHolder.gson.fromJson(response, type)).getData();
        applyBookData(textBookModel);
    }

    @Override
    public final void onFailure(int statusCode, String response) {
        Logger.log("同步教材列表-失败:statusCode=" + statusCode + " responseString=" + response);
        // A failure posts the reload message at once, while a missing network delays it by 200 ms.
        scheduleReload(0);
    }

    @Override
    public final void onNetworkUnavailable() {
        scheduleReload(200);
    }


    int initialGroupIndex;
    private int selectedBookId;
    /**
     * -1 means no book was tapped; the adapters set it just before finishing.
     */
    int selectedSectionId=-1;
    private int selectedGroupIndex;

    BookExpandableAdapter bookAdapter = null;
    private TextBookHandler reloadHandler = null;


    /**
     * Replaces the groups from the server model. It expands only the group holding the
     * server-selected book, or every group when none matches. When the model or getBooks() is null
     * the list stays empty and the previous selectedBookId is kept.
     */
    private void applyBookData(TextBook textBookModel) {

        setLoadingVisible(View.GONE);
        setNoNetworkVisible(View.GONE);

        bookGroups.clear();
        int expandGroupIndex = -1;
        if (textBookModel != null && textBookModel.getBooks() != null) {
            bookGroups.addAll(textBookModel.getBooks());
            selectedBookId = textBookModel.getSelected_bookid();
            if (selectedBookId > 0) {
                // The break leaves only the inner loop, so if the id appears in several groups the
                // last one wins, e.g. matches in groups 0 and 2 give index 2.
                for (int groupIndex = 0; groupIndex < bookGroups.size(); groupIndex++) {
                    List<BookItem> list = bookGroups.get(groupIndex).getBooks();
                    for (BookItem section : list) {
                        if (section.getBookid() == textBookModel.getSelected_bookid()) {
                            selectedGroupIndex = groupIndex;
                            expandGroupIndex = groupIndex;
                            break;
                        }
                    }
                }
            }
            // expandGroupIndex is still -1 here when the id was non-positive or not found.
            bookAdapter.selectGroup(textBookModel.getSelected_bookid(), expandGroupIndex);
            bookAdapter.hasCover = textBookModel.isShowcover();
        }
        bookAdapter.notifyDataSetChanged();
        // The count check keeps expandGroup from receiving an index the adapter does not report.
        if (expandGroupIndex >= 0 && bookAdapter.getGroupCount() > expandGroupIndex) {
            bookListView.expandGroup(expandGroupIndex);
        } else {
            for (int i = 0; i < bookGroups.size(); i++) {
                bookListView.expandGroup(i);
            }
        }
    }

}
