/*
 * Shows one home banner page that offers quick practice. The recommendation given to newInstance
 * is kept as JSON in the arguments, and getInfo rebuilds it on each call; when it has no type,
 * getInfo falls back to the copy cached in preferences under this class's simple name. onCreate
 * writes a typed recommendation to that cache and copies its ids. onCreateView fills the title,
 * description and a 0–5 level image, and a tap on the button opens the answering screen with one
 * id.
 */
package com.jalsaza.qb.frags.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.util.GsonHolder;
import com.jalsaza.common.UmengUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuesionFragment;
import com.jalsaza.qb.entity.RecommendDataType;
import com.squareup.picasso.Picasso;

public class FragmentExercise extends HomePageBannerFragment {
    private static final String TAG = FragmentExercise.class.getSimpleName();
    private Button mFastExerciseBtn;
    private TextView mKnowledgeTitle, mKnowledgeTitleDesc;
    private ImageView mImageViewLevel;
    private TextView mImageViewLevelTex;

    /**
     * Kept as strings because onClick compares them with "0" and passes them as Intent extras;
     * both stay null until onCreate runs.
     */
    private String mCid = null;
    private String mOid = null;

    private final static String KEY = "FragmentExercise_key";

    private View mView;

    public static FragmentExercise newInstance(RecommendDataType rds) {
        FragmentExercise fragment = new FragmentExercise();
        Bundle args = new Bundle();
        args.putString(KEY, GsonHolder.gson.toJson(rds));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must run first, because it sets mSpUtil, which getInfo reads when the
        // stored recommendation has no type.
        mOid = String.valueOf(getInfo().getOid());
        mCid = String.valueOf(getInfo().getCid());
        // Only a typed recommendation is written back, so an untyped one never overwrites the
        // cached copy.
        if (!TextUtils.isEmpty(getInfo().getType())) {
            mSpUtil.setHomeBannerValue(getType(), GsonHolder.gson.toJson(getInfo()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.jump_home_practice, container, false);
        mFastExerciseBtn = (Button) mView.findViewById(R.id.home_fast_exercise_btn);
        mKnowledgeTitle = (TextView) mView.findViewById(R.id.home_knowledge_title);
        mKnowledgeTitleDesc = (TextView) mView.findViewById(R.id.home_knowledge_title_desc);
        mImageViewLevel = (ImageView) mView.findViewById(R.id.home_image_level);
        mImageViewLevelTex = (TextView) mView.findViewById(R.id.home_image_level_tex);
        mKnowledgeTitle.setText(getInfo().getTitle());
        mKnowledgeTitleDesc.setText(getInfo().getDesc());
        // Shows the level as a fraction of five; for example, a value of 3 reads "3/5".
        mImageViewLevelTex.setText(getInfo().getLemon() + "/5");
        updateImageLevel(getInfo().getLemon());
        mFastExerciseBtn.setOnClickListener(this);
        return mView;
    }

    @Override
    public RecommendDataType getInfo() {
        // Parses the arguments JSON again on every call rather than keeping it. When the type is
        // empty, it returns the preferences copy last cached under "FragmentExercise" instead.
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
            case R.id.home_fast_exercise_btn: {
                UmengUtils.homeNavigationStatisitcs(getActivity(), "banner", "lastexec");
                UmengUtils.questionStatistics(getActivity(), "last");
                // A cid of "0" sends the oid; otherwise an oid of "0" sends the cid. For example,
                // cid "12" with oid "0" puts only cid "12", and when neither is "0" the Intent
                // carries no id at all.
                if ("0".equals(mCid)) {
                    it.putExtra("oid", mOid);
                } else if ("0".equals(mOid)) {
                    it.putExtra("cid", mCid);
                }
                // Passed as int 0 under the same key that FragmentFast uses when it opens the
                // answering screen.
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

    /**
     * Picks the drawable for levels 0 through 5. Any other value, such as 7 or -1, shows level 0,
     * which is set directly first and then loaded again through Picasso.
     */
    private void updateImageLevel(int lemon) {
        switch (lemon) {
            case 0:
                Picasso.with(getActivity()).load(R.drawable.home_glass_level_0).into(mImageViewLevel);
                break;
            case 1:
                Picasso.with(getActivity()).load(R.drawable.home_glass_level_1).into(mImageViewLevel);
                break;
            case 2:
                Picasso.with(getActivity()).load(R.drawable.home_glass_level_2).into(mImageViewLevel);
                break;
            case 3:
                Picasso.with(getActivity()).load(R.drawable.home_glass_level_3).into(mImageViewLevel);
                break;
            case 4:
                Picasso.with(getActivity()).load(R.drawable.home_glass_level_4).into(mImageViewLevel);
                break;
            case 5:
                Picasso.with(getActivity()).load(R.drawable.home_glass_level_5).into(mImageViewLevel);
                break;
            default:
                mImageViewLevel.setImageResource(R.drawable.home_glass_level_0);
                Picasso.with(getActivity()).load(R.drawable.home_glass_level_0).into(mImageViewLevel);
                break;
        }
    }
}
