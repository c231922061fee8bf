/*
 * Shows a home banner page for outline practice. The recommendation given to newInstance is stored
 * as JSON in the arguments, and onCreate caches a typed copy in preferences under this class's
 * simple name. onCreateView shows its text and description. A tap anywhere on the linear container
 * starts the answering screen for the outline id.
 */
package com.jalsaza.qb.frags.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.util.GsonHolder;
import com.jalsaza.common.UmengUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuesionFragment;
import com.jalsaza.qb.entity.RecommendDataType;

public class FragmentFast extends HomePageBannerFragment {
    private static final String TAG = FragmentFast.class.getSimpleName();
    private final static String KEY = "FragmentFast_key";
    private LinearLayout linear;
    private TextView title, desc;

    public static FragmentFast newInstance(RecommendDataType rds) {
        FragmentFast fragment = new FragmentFast();
        Bundle args = new Bundle();
        args.putString(KEY, GsonHolder.gson.toJson(rds));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which sets the mSpUtil that getInfo needs for its untyped
        // fallback; an untyped recommendation is not written back.
        if (!TextUtils.isEmpty(getInfo().getType())) {
            mSpUtil.setHomeBannerValue(getType(), GsonHolder.gson.toJson(getInfo()));
        }
    }

    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView    --------------------FragmentFast ");
        mView = inflater.inflate(R.layout.home_viewpager_fast, container, false);
        linear = (LinearLayout) mView.findViewById(R.id.fast_linear);
        title = (TextView) mView.findViewById(R.id.home_knowledge_title);
        desc = (TextView) mView.findViewById(R.id.home_knowledge_title_desc);
        // The title comes from the recommendation's text rather than its title, unlike the
        // exercise page.
        title.setText(getInfo().getText());
        desc.setText(getInfo().getDesc());
        linear.setOnClickListener(this);
        return mView;
    }

    @Override
    public RecommendDataType getInfo() {
        // Rebuilt from the arguments on every call; an empty type swaps in the copy last cached
        // under "FragmentFast".
        RecommendDataType rds = GsonHolder.gson.fromJson(getArguments().getString(KEY), RecommendDataType.class);
        return TextUtils.isEmpty(rds.getType()) ?
                GsonHolder.gson.fromJson(
                        mSpUtil.getHomeBannerValue(getType()),
                        RecommendDataType.class) : rds;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent it = new Intent();
        switch (id) {
            case R.id.fast_linear: {
                UmengUtils.homeNavigationStatisitcs(getActivity(), "banner", "outline");
                UmengUtils.questionStatistics(getActivity(), "recommend_outline");
                // Always sends the oid through String.valueOf and never a cid, with no check for
                // "0" as the exercise page makes.
                it.putExtra("oid", String.valueOf(getInfo().getOid()));
                it.putExtra("analy_yes_or_no", 0);
                it.setClass(getActivity(), AnswerQuesionFragment.class);
                startActivity(it);
                getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                break;
            }
            default:
                break;
        }
    }
}
