/*
 * Shows the papers of one category in lettered sections with a pinned header and a side letter
 * bar, optionally filtered by a grade chosen from a popup. onCreate reads the category, type and a
 * JSON grade list from the intent, builds the grade popup when grades exist, and starts a request
 * through the base class. getUrl and getRequestParams describe that request, and onSuccess,
 * onFailure and onNetworkUnavailable handle its outcome. A successful response is cached per
 * grade, flattened by parsePapers into rows and section counts, and bound by setupListView. The
 * content, error and loading layouts are switched so that each state method leaves exactly one of
 * them visible.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.AnimUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.jalsaza.qb.adapter.VolumeGradesAdapter;
import com.jalsaza.qb.adapter.VolumePinnedAdapter;
import com.jalsaza.qb.entity.PinnedEntity;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.VolumeGradesEntity;
import com.jalsaza.qb.entity.VolumeInfoGrades;
import com.jalsaza.qb.entity.VolumePapersListCEntity;
import com.jalsaza.qb.entity.VolumePapersListEntity;
import com.jalsaza.qb.entity.VolumePapersListPEntity;
import com.jalsaza.widget.BladeView;
import com.jalsaza.widget.LetterIndexer;
import com.jalsaza.widget.LetterSelectListener;
import com.jalsaza.widget.PinnedHeaderListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class VolumeListActivity extends BaseRequestActivity implements
        View.OnClickListener {

    protected static final String TAG = VolumeListActivity.class
            .getSimpleName();

    private String mainUrl;

    @InjectView(R.id.main_layout)
    RelativeLayout mainLayout;

    @InjectView(R.id.mListView)
    PinnedHeaderListView mListView;

    @InjectView(R.id.mLetterListView)
    BladeView mLetterListView;

    @InjectView(R.id.bar_back)
    ImageView mBackBtn;

    @InjectView(R.id.volume_title_tv)
    TextView mTitleTV;

    @InjectView(R.id.volume_title_parent)
    LinearLayout mTitleP;

    @InjectView(R.id.volume_top_bar)
    RelativeLayout mTopBar;

    @InjectView(R.id.volume_type_tv)
    TextView mTypeTV;

    @InjectView(R.id.volume_icon_arrow)
    ImageView mArrow;

    @InjectView(R.id.refresh_again)
    ImageButton mRefreshBtn;

    @InjectView(R.id.largeText)
    TextView largeText;

    @InjectView(R.id.smallText)
    TextView smallText;

    @InjectView(R.id.load_more)
    TextView loadMore;

    @InjectView(R.id.CurrentLoading)
    LinearLayout mCurrentLoading;

    @InjectView(R.id.no_network_fragment)
    FrameLayout mNetWorkLayout;

    String volumeTitle;

    String categoryId;

    /**
     * Passed through unchanged as the type request parameter; it is 0 when the intent has no such
     * extra.
     */
    private int listType;

    private String gradesJson;

    /**
     * Grade id from the intent that is flagged chosen when the picker entries are built; it is 0
     * when absent.
     */
    private int defaultGrade;

    /**
     * The grade whose papers are shown and requested. It is set in onCreate from defaultGrade and
     * changed afterwards only by a tap in the popup grid.
     */
    VolumeGradesEntity selectedGrade;

    /**
     * Picker entries built from volumeInfoGrades in the same order; after any grid selection
     * exactly one of them is flagged chosen.
     */
    List<VolumeGradesEntity> grades;

    private View popupView;

    private GridView popupGrid;

    /**
     * Flattened rows in display order, one per paper. parsePapers rebuilds it, and list clicks
     * index into it directly.
     */
    List<PinnedEntity> pinnedEntities = new ArrayList<PinnedEntity>();

    private VolumePinnedAdapter pinnedAdapter;

    /**
     * Rows of each section, keyed by the upper-cased symbol followed by the group name.
     */
    private Map<String, List<PinnedEntity>> pinnedPapersByKey = new HashMap<String, List<PinnedEntity>>();

    Context context = VolumeListActivity.this;

    /**
     * Grade list decoded from the intent JSON. When it is empty there is no grade picker, no grade
     * parameter is sent, and responses are cached under one fixed key.
     */
    private List<VolumeInfoGrades> volumeInfoGrades = new ArrayList<VolumeInfoGrades>();

    /**
     * A single rotation reused for both opening and closing the popup; clearAnimation before each
     * start makes it restart.
     */
    RotateAnimation arrowAnimation = null;

    /**
     * Stays null when there are no grades. The title click listener is attached only when grades
     * exist, so onClick never reaches this popup while it is null.
     */
    private PopupWindow gradesPopup = null;

    /**
     * Parsed responses keyed by grade id, so switching back to a grade that is already loaded
     * skips the network.
     */
    Map<Integer, VolumePapersListEntity> papersCache = new HashMap<Integer, VolumePapersListEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_volume_list);
        ButterKnife.inject(this);
        // The API base is read once, so getUrl uses it for every request from this
        // screen.
        mainUrl = appPrefs.getMainUrl();

        // The extras title, cid, type, grades and defaultGrade configure the screen; missing
        // strings stay null and missing ints become 0.
        volumeTitle = getIntent().getStringExtra("title");

        categoryId = getIntent().getStringExtra("cid");

        listType = getIntent().getIntExtra("type", 0);

        gradesJson = getIntent().getStringExtra("grades");

        defaultGrade = getIntent().getIntExtra("defaultGrade", 0);

        // Without grades JSON the list stays empty, and all grade handling below is skipped.
        if (!TextUtils.isEmpty(gradesJson)) {
            volumeInfoGrades = GsonHolder.gson.fromJson(
                    gradesJson,
                    new TypeToken<List<VolumeInfoGrades>>() {
                    }.getType());
        }

        mBackBtn.setOnClickListener(this);

        mRefreshBtn.setOnClickListener(this);

        arrowAnimation = AnimUtils.createRotate(false);

        if (volumeInfoGrades.size() > 0) {
            grades = new ArrayList<VolumeGradesEntity>();

            // Copies each grade into a picker entry and flags the one whose id matches
            // defaultGrade. With ids 1, 2 and 3 and defaultGrade 2, only the second entry is
            // chosen, and it becomes selectedGrade.
            for (int i = 0; i < volumeInfoGrades.size(); i++) {
                VolumeInfoGrades info = volumeInfoGrades.get(i);

                VolumeGradesEntity gradesEntity = new VolumeGradesEntity();
                gradesEntity.setId(info.getId());
                gradesEntity.setTitle(info.getName());

                if (info.getId() == defaultGrade) {
                    gradesEntity.setIsChoose(true);

                    selectedGrade = gradesEntity;
                } else {
                    gradesEntity.setIsChoose(false);
                }

                grades.add(gradesEntity);
            }

            popupView = getLayoutInflater().inflate(
                    R.layout.view_volume_grades_popup_window, null, false);

            popupGrid = (GridView) popupView
                    .findViewById(R.id.view_volume_popup_grid);

            gradesAdapter = new VolumeGradesAdapter(context, grades);

            popupGrid.setAdapter(gradesAdapter);

            // The popup matches the parent in width and height, so its backdrop covers the screen;
            // true makes it focusable.
            gradesPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            gradesPopup.setOutsideTouchable(true);
            // A background drawable is set so the window reacts to touches outside it.
            gradesPopup.setBackgroundDrawable(getResources().getDrawable(
                    R.color.transparent));
            gradesPopup
                    .setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

                        // Runs whenever the popup closes, whatever closed it: the arrow rotates
                        // back and the closed-state drawable is restored.
                        public final void onDismiss() {
                            mArrow.clearAnimation();
                            mArrow.startAnimation(arrowAnimation);

                            updateArrow(false);
                        }

                    });

            popupView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    dismissGradesPopup();
                }
            });

            // Any touch delivered to the popup's own view closes it, and returning true consumes
            // that touch.
            popupView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    dismissGradesPopup();

                    return true;
                }
            });

            popupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public final void onItemClick(AdapterView<?> arg0, View arg1,
                        int position, long arg3) {

                    // Tapping the grade that is already shown does nothing, so no reload happens.
                    if (grades.get(position).getId() == selectedGrade.getId()) {
                        return;
                    }

                    // Moves the chosen flag to the tapped entry and makes it selectedGrade before
                    // any reload reads it.
                    for (int i = 0; i < grades.size(); i++) {
                        if (i == position) {
                            grades.get(position).setIsChoose(true);

                            selectedGrade = grades.get(position);
                        } else {
                            grades.get(i).setIsChoose(false);
                        }
                    }

                    dismissGradesPopup();

                    // A cached response for the new grade is rebuilt and shown at once. Otherwise
                    // a request goes out, and getRequestParams sends the new grade id.
                    if (papersCache.get(selectedGrade.getId()) != null) {
                        parsePapers(papersCache
                                .get(selectedGrade.getId()));

                        setupListView();

                        updateTitle();

                        gradesAdapter.notifyDataSetChanged();

                        showContent();
                    } else {
                        requestHelper.request();
                    }
                }
            });
        }

        // Sets the title before the first request, so it is already visible while loading.
        updateTitle();

        requestHelper.request();
    }

    VolumeGradesAdapter gradesAdapter;

    /**
     * Shows the volume title and, when grades exist, the grade label and the arrow. It also makes
     * the title bar clickable so it opens the picker; calling this again only sets the same
     * listener again.
     */
    final void updateTitle() {
        mTitleTV.setText(volumeTitle);

        if (volumeInfoGrades.size() > 0) {
            mTypeTV.setVisibility(View.VISIBLE);

            mArrow.setVisibility(View.VISIBLE);

            mTypeTV.setText(String.format(getResources().getString(
                    R.string.volume_list_type_text), selectedGrade.getTitle()));

            mTitleP.setOnClickListener(VolumeListActivity.this);
        }
    }

    LetterIndexer letterIndexer;

    private int[] sectionCounts;

    /**
     * Clears all section state and rebuilds it from one response. Each group gets a section key
     * made of its upper-cased symbol plus its name, stored in order together with its index, and
     * each of its papers becomes a row under that key. Rows are then appended group by group, and
     * sectionCounts records how many rows each section has. For groups a/Math with two papers and
     * B/Eng with one, the keys are AMath and BEng, there are three rows, and the counts are 2 and
     * 1.
     */
    private void parsePapers(VolumePapersListEntity mPapersEntity) {
        pinnedPapersByKey.clear();

        pinnedEntities.clear();

        sectionKeys.clear();

        letters.clear();

        sectionIndexByKey.clear();

        // Keys that already own a row list. The first paper of a group creates that list, and
        // later papers append to it.
        List<String> keys = new ArrayList<String>();

        for (int k = 0; k < mPapersEntity.getPapers().size(); k++) {
            VolumePapersListPEntity pEntity = mPapersEntity.getPapers()
                    .get(k);

            String symbol = pEntity.getSymbol().toUpperCase();

            addSectionLetter(symbol);

            sectionKeys.add(symbol + pEntity.getName());

            sectionIndexByKey.put(symbol + pEntity.getName(), k);

            for (int j = 0; j < pEntity.getPapers().size(); j++) {
                VolumePapersListCEntity cEntity = pEntity.getPapers()
                        .get(j);
                if (keys.contains(symbol
                        + pEntity.getName())) {

                    PinnedEntity pinnedEntity = new PinnedEntity();
                    pinnedEntity.setSoftKey(symbol);

                    pinnedEntity.setpName(pEntity
                            .getName());

                    pinnedEntity.setcName(cEntity
                            .getName());

                    pinnedEntity.setId(cEntity.getId());

                    pinnedEntity.setQuestion_count(cEntity
                            .getQuestion_count());

                    pinnedPapersByKey.get(symbol
                            + pEntity.getName())
                            .add(pinnedEntity);
                } else {
                    keys.add(symbol
                            + pEntity.getName());

                    List<PinnedEntity> ps = new ArrayList<PinnedEntity>();

                    PinnedEntity pinnedEntity = new PinnedEntity();
                    pinnedEntity.setSoftKey(symbol);

                    pinnedEntity.setpName(pEntity
                            .getName());

                    pinnedEntity.setcName(cEntity
                            .getName());

                    pinnedEntity.setId(cEntity.getId());

                    pinnedEntity.setQuestion_count(cEntity
                            .getQuestion_count());

                    ps.add(pinnedEntity);

                    pinnedPapersByKey.put(symbol
                            + pEntity.getName(), ps);
                }
            }
        }

        // This second pass puts the rows in the group order of the response; groups without papers
        // add no rows.
        for (VolumePapersListPEntity pEntity : mPapersEntity
                .getPapers()) {
            String key = pEntity.getSymbol().toUpperCase()
                    + pEntity.getName();

            if (pinnedPapersByKey.get(key) != null
                    && pinnedPapersByKey.get(key).size() > 0) {
                pinnedEntities.addAll(pinnedPapersByKey.get(key));
            }
        }

        // One count per section key; a section with no papers keeps 0.
        sectionCounts = new int[sectionKeys.size()];

        for (PinnedEntity pinnedEntity : pinnedEntities) {
            String symbol = pinnedEntity.getSoftKey().toUpperCase();

            // The section is looked up from the row's own key, so every row of a section writes
            // the same count.
            int sectionIndex = sectionIndexByKey.get(symbol
                    + pinnedEntity.getpName());

            sectionCounts[sectionIndex] = pinnedPapersByKey.get(symbol
                    + pinnedEntity.getpName()).size();
        }
    }

    private List<String> sectionKeys = new ArrayList<String>();

    private List<String> letters = new ArrayList<String>();

    private Map<String, Integer> sectionIndexByKey = new HashMap<String, Integer>();

    /**
     * Adds a letter only if it is not already present, keeping first-seen order; these distinct
     * letters feed the side bar.
     */
    private void addSectionLetter(String letter) {
        for (int i = 0; i < letters.size(); i++) {
            if (TextUtils.equals(letters.get(i), letter)) {
                return;
            }
        }

        letters.add(letter);
    }

    /**
     * Returns one character per section, the first character of its key, so letters repeat when
     * sections share a symbol. For example, keys AMath, ABio and BEng give AAB.
     */
    final String getSectionLetters() {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < sectionKeys.size(); i++) {
            stringBuilder.append(sectionKeys.get(i).substring(0, 1));
        }

        return stringBuilder.toString();
    }

    /**
     * Builds the indexer from the section keys and counts, binds a new adapter over
     * pinnedEntities, and wires the letter bar and the row clicks. It is called after each
     * parsePapers so the views match the fresh data.
     */
    final void setupListView() {
        String str = getSectionLetters();

        String[] sectionIndexers = new String[str.length()];

        for (int i = 0; i < str.length(); i++) {
            sectionIndexers[i] = str.substring(i, i + 1);
        }

        int size = sectionKeys.size();

        String[] sections = new String[size];

        sectionKeys.toArray(sections);

        // Section keys and counts are handed to the indexer in the same order, pairing each key
        // with its row count.
        letterIndexer = new LetterIndexer(sections, sectionCounts);

        mLetterListView.setSections(letters);

        pinnedAdapter = new VolumePinnedAdapter(
                pinnedEntities, letterIndexer,
                getApplicationContext());

        mListView.setAdapter(pinnedAdapter);

        mListView.setOnScrollListener(pinnedAdapter);

        mListView.setPinnedHeaderView(LayoutInflater.from(
                getApplicationContext()).inflate(
                R.layout.pinned_list_head, mListView, false));

        mLetterListView
                .setOnItemClickListener(new LetterSelectListener() {

                    @Override
                    public final void onLetterSelected(String letter) {
                        // indexOf on the repeated-letter string gives the first section with that
                        // letter, so with AAB the letter B maps to section 2. A result of -1 from
                        // the indexer means there is no row to jump to.
                        if (letter != null) {
                            String str = getSectionLetters();
                            int index = str.indexOf(letter);

                            int position = letterIndexer
                                    .getPositionForSection(index);

                            if (position == -1) {
                                return;
                            }

                            mListView.setSelection(position);
                        }
                    }
                });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> parent, View view,
                    int position, long l) {
                // The click position is used directly as an index into pinnedEntities.
                PinnedEntity pinnedEntity = pinnedEntities
                        .get(position);

                // The question screen receives the subject from prefs as its title, along with the
                // category, a volume flag, and the chosen paper's id and name.
                Intent intent = new Intent();
                intent.putExtra("title",
                        appPrefs.getSubject());
                intent.putExtra("cid", categoryId);
                intent.putExtra("volume", true);
                intent.putExtra("pid", pinnedEntity.getId());
                intent.putExtra("volume_title", pinnedEntity.getcName());
                intent.setClass(context,
                        VolumeQuestionActivity.class);

                startActivity(intent);

                overridePendingTransition(R.anim.right_enter,
                        R.anim.exit_out_left);

                // Picks an analytics key from the first title substring that matches, in the order
                // checked; a title that matches none is sent as it is.
                String key = volumeTitle;

                if (volumeTitle.contains("真题")) {
                    key = "years_exam";
                } else if (volumeTitle.contains("模拟")) {
                    key = "practice_exam";
                } else if (volumeTitle.contains("期中")) {
                    key = "mid_exam";
                } else if (volumeTitle.contains("期末")) {
                    key = "final_exam";
                }

                AnalyticsEvents.trackPaper(context, key);
            }
        });
    }

    /**
     * Chooses the arrow drawable from either the default theme set or the alternate one. It is
     * called with true when the popup opens and with false when it closes.
     */
    private void updateArrow(boolean up) {
        if (AppPrefs.getTheme(context) == R.style.AppTheme_Default) {
            if (up) {
                mArrow.setImageResource(R.drawable.volume_title_icon_down);
            } else {
                mArrow.setImageResource(R.drawable.volume_title_icon_up);
            }
        } else {
            if (up) {
                mArrow.setImageResource(R.drawable.theme_volume_title_icon_down);
            } else {
                mArrow.setImageResource(R.drawable.theme_volume_title_icon_up);
            }
        }
    }

    /**
     * Does nothing when there is no popup or it is not showing. Dismissing fires the dismiss
     * listener set in onCreate, which resets the arrow.
     */
    final void dismissGradesPopup() {
        if (gradesPopup != null) {
            if (gradesPopup.isShowing()) {
                gradesPopup.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_back:
                finishActivity();
                break;
            case R.id.volume_title_parent:

                // Works as a toggle: a second tap on the title closes the popup; otherwise the
                // popup opens below the top bar with the arrow rotated.
                if (gradesPopup.isShowing()) {
                    dismissGradesPopup();
                } else {
                    mArrow.clearAnimation();
                    mArrow.startAnimation(arrowAnimation);

                    gradesPopup.showAsDropDown(mTopBar, 0, 0);

                    updateArrow(true);
                }

                break;
            // The retry button sends the request again with the current parameters.
            case R.id.refresh_again:
                requestHelper.request();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen with the custom exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishActivity() {
        finish();

        // There is no enter animation for the screen below; this screen leaves with the right exit
        // animation.
        overridePendingTransition(0, R.anim.right_exit);
    }

    final void showContent() {
        mainLayout.setVisibility(View.VISIBLE);
        mNetWorkLayout.setVisibility(View.GONE);

        mCurrentLoading.setVisibility(View.GONE);
    }

    /**
     * Code 0 is the network error, with the retry controls shown. Code 1 is the empty-list
     * message, with those controls hidden but still taking their space. Any other code keeps the
     * previous texts but still swaps in the error layout.
     */
    private void showErrorState(int errorCode) {
        switch (errorCode) {
            case 0:
                largeText.setVisibility(View.VISIBLE);
                largeText.setText("网络好像出状况了╮(╯▽╰)╭");
                smallText.setVisibility(View.VISIBLE);
                loadMore.setVisibility(View.VISIBLE);
                mRefreshBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                largeText.setVisibility(View.VISIBLE);
                largeText.setText("老师正在准备试卷，先练练别的吧~");
                smallText.setVisibility(View.INVISIBLE);
                loadMore.setVisibility(View.INVISIBLE);
                mRefreshBtn.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        mainLayout.setVisibility(View.GONE);
        mNetWorkLayout.setVisibility(View.VISIBLE);

        mCurrentLoading.setVisibility(View.GONE);
    }

    @Override
    public final void onRequestStart() {
        super.onRequestStart();

        mainLayout.setVisibility(View.GONE);
        mNetWorkLayout.setVisibility(View.GONE);
        mCurrentLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public final String getUrl() {
        return UrlBuilder.build(mainUrl, "paper/list");
    }

    @Override
    public final RequestParams getRequestParams() {
        // The base call runs first, and then cid and type are added to requestParams. grade is
        // added only when grades exist, because selectedGrade is set only in that case.
        super.getRequestParams();
        requestParams.put("cid", categoryId);
        requestParams.put("type", listType);

        if (volumeInfoGrades.size() > 0) {
            requestParams.put("grade", selectedGrade.getId());
        }

        return requestParams;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers,
            String responseString) {
        // The body is parsed twice: first with untyped data, only to read the status, and then,
        // for status 1, with the paper list type.
        ResultObject head = GsonHolder.gson.fromJson(responseString,
                new TypeToken<ResultObject<Object>>() {
                }.getType());

        if (head.getStatus() == 1) {
            ResultObject<VolumePapersListEntity> result = GsonHolder.gson
                    .fromJson(
                            responseString,
                            new TypeToken<ResultObject<VolumePapersListEntity>>() {
                            }.getType());
            // A successful response with no paper groups shows the empty message instead of an
            // empty list.
            if (result.getData().getPapers().size() > 0) {
                VolumePapersListEntity mPaperEntity = result.getData();
                // Cached under the current grade id, or under one fixed key when there are no
                // grades, so later grade switches can reuse it.
                if (volumeInfoGrades.size() > 0) {
                    papersCache.put(
                            selectedGrade.getId(), mPaperEntity);
                } else {
                    papersCache.put(9999, mPaperEntity);
                }

                parsePapers(mPaperEntity);

                setupListView();

                updateTitle();

                showContent();
            } else {
                showErrorState(1);
            }
        } else {
            // Any status other than 1 is shown as the network error, the same as in onFailure and
            // onNetworkUnavailable.
            showErrorState(0);
        }
    }

    @Override
    public final void onFailure(int statusCode, String responseString) {
        // The status code and body are ignored; every failure shows the error state with retry.
        showErrorState(0);
    }

    @Override
    public final void onNetworkUnavailable() {
        showErrorState(0);
    }
}
