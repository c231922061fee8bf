/*
 * Shows a ranking of users with the top entry as a champion header and, when the current user is
 * not in the list, a footer with their own rank, score and avatar. onCreate wires the views and
 * calls loadRanking, which checks the network, logs an analytics event and sends the request built
 * from the user id. onSuccess fills the header, footer and adapter only while the activity is
 * resumed. When the list is empty a panel offers to start an exercise in the current subject,
 * found by matching the configured subject title against the app's subject list.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.jalsaza.qb.adapter.UserRankingAdapter;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.Subject;
import com.jalsaza.qb.entity.UserRankData;
import com.jalsaza.qb.entity.UserRankInfo;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.UrlBuilder;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

public class UserRankingActivity extends BaseRequestActivity {
    private Context context;

    private String userId;
    private ArrayList<UserRankInfo> rankList;
    private UserRankInfo rankMe;
    private String rankTitle;
    /**
     * Set by onResume and cleared by onPause; onSuccess drops any response that arrives while this
     * is false.
     */
    private boolean resumed;
    private TextView barTitle;
    private Button backButton;
    private UserRankingAdapter rankAdapter;

    private ListView rankListView;
    private ViewGroup headerView;
    private TextView championName;
    private ImageView championAvatar;
    private ViewGroup footerView;
    private TextView footerRankNum;
    private ImageView footerAvatar;
    private TextView footerName;
    private TextView footerScore;
    private ViewGroup noNetworkLayout;
    private ImageButton refreshButton;
    private ViewGroup noDataLayout;
    private Button exerciseButton;

    /**
     * Finds the cid of the configured subject by exact title match, using a fixed default title
     * when the config has none. Returns an empty string when the list is null, empty or has no
     * match, e.g. subjects titled A and B with config title C give "".
     */
    private static String getSubjectCid(UserRankingActivity activity) {
        List<Subject> subjects = activity.app.getSubjects();
        String subjectTitle = activity.app.getConfig().getSubject();
        if (TextUtils.isEmpty(subjectTitle)) {
            subjectTitle = "语文";
        }

        if ((subjects != null) && (!subjects.isEmpty())) {
            Iterator<Subject> iterator = subjects.iterator();
            while (iterator.hasNext()) {
                Subject subject = iterator.next();
                if (TextUtils.equals(subject.getTitle(), subjectTitle))
                    return subject.getCid();
            }
        }

        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_ranking);
        context = this;
        rankList = new ArrayList();

        userId = appPrefs.getUserId();

        rankListView = ((ListView) findViewById(R.id.rank_users_lv));
        headerView = ((FrameLayout) LayoutInflater.from(context).inflate(R.layout.user_ranking_listview_header, null));
        footerView = ((LinearLayout) LayoutInflater.from(context).inflate(R.layout.user_ranking_listview_footer, null));
        // Header and footer are added before setAdapter, which older platform versions require,
        // and are not selectable.
        rankListView.addHeaderView(headerView, null, false);
        rankListView.addFooterView(footerView, null, false);
        noNetworkLayout = ((FrameLayout) findViewById(R.id.rank_no_network_layout));
        noDataLayout = ((FrameLayout) findViewById(R.id.no_data));
        exerciseButton = ((Button) findViewById(R.id.no_data_to_exercise));
        refreshButton = ((ImageButton) noNetworkLayout.findViewById(R.id.refresh_again));
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Retry runs the full load again, including the network check.
                UserRankingActivity.this.loadRanking();
            }
        });
        barTitle = ((TextView) findViewById(R.id.bar_title));
        backButton = ((Button) findViewById(R.id.bar_back));

        championAvatar = ((ImageView) headerView.findViewById(R.id.rank_user_avatar));
        championName = ((TextView) headerView.findViewById(R.id.rank_champion_name_tv));


        backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Slides out to the right after closing.
                finish();
                overridePendingTransition(0, R.anim.right_exit);
            }
        });
        exerciseButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent();
                // The cid may be empty when no subject matches; analy_yes_or_no is passed as 0.
                intent.putExtra("cid", getSubjectCid(UserRankingActivity.this));
                intent.putExtra("analy_yes_or_no", 0);
                intent.setClass(UserRankingActivity.this, AnswerQuestionActivity.class);
                UserRankingActivity.this.startActivity(intent);
                UserRankingActivity.this.overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                // The ranking screen closes, so going back from the exercise does not return here.
                UserRankingActivity.this.finish();
            }
        });
        footerRankNum = ((TextView) footerView.findViewById(R.id.rank_footer_user_num_tv));
        footerAvatar = ((ImageView) footerView.findViewById(R.id.rank_footer_user_avatar_iv));
        footerName = ((TextView) footerView.findViewById(R.id.rank_footer_user_name_tv));
        footerScore = ((TextView) footerView.findViewById(R.id.rank_footer_user_score_tv));
        rankAdapter = new UserRankingAdapter(this);
        rankListView.setAdapter(rankAdapter);

        loadRanking();
    }

    public void onResume() {
        super.onResume();
        resumed = true;
    }

    public void onPause() {
        super.onPause();
        resumed = false;
    }

    final void loadRanking() {
        if (CommonUtils.isNetworkConnected(context)) {
            // All three panels are hidden while the request is in flight; onSuccess then shows the
            // list or the no-data panel.
            rankListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);

            String stage = appPrefs.getMiddleOrHeight();
            String area = appPrefs.getWhere();


            // Only this stage reports the subject to analytics. Others pass null.
            if (appPrefs.getMiddleOrHeight().equals("高考"))
                AnalyticsEvents.trackUserRank(this.context, appPrefs.getMiddleOrHeight(), appPrefs.getWhere(), appPrefs.getSubject());
            else
                AnalyticsEvents.trackUserRank(this.context, stage, area, null);

            requestHelper.request();
            // Returns early so the no-network state below is set only when there is no connection.
            return;
        }
        rankListView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        // Without a connection the title shows a fixed string in place of the ranking title.
        barTitle.setText(getString(R.string.charts_redirect_to_ranking));
    }


    @Override
    public final String getUrl() {
        return UrlBuilder.build(userId, "rank");
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String response) {
        // The whole body is skipped unless resumed, which leaves every panel hidden.
        if (resumed)
            try {
                Type type = new TypeToken<ResultObject<UserRankData>>() {
                }.getType();
                UserRankData rankData = (UserRankData) ((ResultObject) GsonHolder.gson.fromJson(response, type)).getData();
                rankTitle = rankData.getRank_title();
                rankMe = rankData.getRank_me();
                rankList = rankData.getRank_list();
                // An empty list shows the no-data panel with the exercise button.
                if ((rankList == null) || (rankList.isEmpty())) {
                    rankListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);

                } else {
                    rankListView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                }
                barTitle.setText(rankTitle);
                // The first entry is shown as the champion; an empty avatar URL falls back to a
                // bundled image.
                if (!rankList.isEmpty()) {
                    championName.setText(rankList.get(0).getUserName());
                    String str = rankList.get(0).getAvatar();
                    if (!TextUtils.isEmpty(str)) {
                        Picasso.with(context).load(str).into(championAvatar, null);
                    } else {
                        Picasso.with(context).load(R.drawable.personal_avatar).into(championAvatar, null);
                    }

                    Iterator<UserRankInfo> i = rankList.iterator();
                    boolean isContain = false;
                    //if user in the list, footer do not present
                    while (rankMe != null && i.hasNext()) {
                        if (((UserRankInfo) i.next()).getUserId() == rankMe.getUserId()) {
                            isContain = true;
                            break;
                        }
                    }

                    if (isContain) {
                        footerView.setVisibility(View.GONE);
                    } else if (rankMe != null) {
                        footerView.setVisibility(View.VISIBLE);
                        footerName.setText(rankMe.getUserName());
                        // Rank 0 is shown as N and any other rank as its number, e.g. 37 shows 37.
                        int temp = rankMe.getRankNum();
                        str = Integer.toString(rankMe.getRankNum());
                        if (temp == 0)
                            str = "N";
                        footerRankNum.setText(str);
                        footerScore.setText(Integer.toString(rankMe.getScoreNum()));
                        // The footer avatar comes from the stored preference, not from rankMe.
                        str = appPrefs.getImageUri();
                        if (!TextUtils.isEmpty(str))
                            Picasso.with(context).load(str).into(footerAvatar, null);
                        else
                            Picasso.with(context).load(R.drawable.default_user_icon).into(footerAvatar, null);

                    }
                    // The adapter gets the new list only on this path; an empty list ends the
                    // method without touching it.
                    rankAdapter.setRankList(rankList);
                    rankAdapter.notifyDataSetChanged();
                    return;
                }
            } catch (Exception ex) {
                // Any exception while parsing or binding shows the no-network panel.
                ex.printStackTrace();
                rankListView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
            }


    }

    /**
     * A failed request changes nothing on screen; the panels stay as loadRanking left them.
     */
    @Override
    public final void onFailure(int statusCode, String response) {
    }

    /**
     * Nothing to do: loadRanking checks the network itself before sending.
     */
    @Override
    public final void onNetworkUnavailable() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is still passed to super after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.right_exit);
        }
        return super.onKeyDown(keyCode, event);
    }
}
