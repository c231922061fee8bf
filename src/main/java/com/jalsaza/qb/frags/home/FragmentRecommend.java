/*
 * Shows the daily recommendation banner page: a background image sized to the screen width at a
 * fixed height, with a caption. Tapping the image opens either a web page or the recommendation
 * list. As on the other banner pages, the recommendation is kept as JSON in the arguments, and
 * onCreate caches a typed copy in preferences under this class's simple name. flag is set in
 * onCreateView and read in onClick, so it reflects whether the last built view used the bundled
 * image.
 */
package com.jalsaza.qb.frags.home;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.util.GsonHolder;
import com.jalsaza.common.UmengUtils;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.RecommendActivity;
import com.jalsaza.qb.activity.WebSiteActivity;
import com.jalsaza.qb.entity.RecommendDataType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class FragmentRecommend extends HomePageBannerFragment {
    private static final String TAG = FragmentRecommend.class.getSimpleName();
    private boolean flag = false;// 使用本地默认图片，则将 title 隐藏
    private final static String KEY = "FragmentRecommend_key";
    /**
     * Banner height in dp; onCreateView converts it to pixels for the image resize.
     */
    private static final int VIEW_PAGER_HEIGHT_IN_DP = 180;
    private ImageView bg_recomend_knowledge_top;
    private TextView recommend_knowledge_text_view;


    public static FragmentRecommend newInstance(RecommendDataType rds) {
        FragmentRecommend fragment = new FragmentRecommend();
        Bundle args = new Bundle();
        args.putString(KEY, GsonHolder.gson.toJson(rds));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(getInfo().getType())) {
            mSpUtil.setHomeBannerValue(getType(), GsonHolder.gson.toJson(getInfo()));
        }
    }

    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.home_viewpager_recomend, container, false);
        Log.d(TAG, "onCreateView    --------------------FragmentRecommend " + getInfo().getBackground());
        bg_recomend_knowledge_top = (ImageView) mView.findViewById(R.id.bg_recomend_knowledge_top);
        recommend_knowledge_text_view = (TextView) mView.findViewById(R.id.recomend_knowledge_textview);


        RequestCreator requestCreator2;
        String knowledgeURL = getInfo().getBackground();
        // The target size is the display width by VIEW_PAGER_HEIGHT_IN_DP converted with dpToPx,
        // so the cropped image fills the page width at a fixed height.
        Point p = CommonUtils.getDisplaySize(getActivity());
        int w = p.x;
        float hDpi = VIEW_PAGER_HEIGHT_IN_DP;
        int h = CommonUtils.dpToPx(getActivity(), hDpi);
        Log.d(TAG, "the size " + w + " " + h);
        // Only a null or empty URL falls back to the bundled image; then the caption is hidden and flag
        // makes onClick clear cid.
        if (!TextUtils.isEmpty(knowledgeURL)) {
            requestCreator2 = Picasso.with(getActivity()).load(knowledgeURL);
        } else {
            requestCreator2 = Picasso.with(getActivity()).load(R.drawable.bg_recomend);
            recommend_knowledge_text_view.setVisibility(View.GONE);
            flag = true;
        }
        // The image is scaled to cover w by h and center-cropped, and a failed download shows the
        // bundled image. Both callbacks set the same caption, so the text appears only once the
        // load ends either way, with a null text shown as empty.
        requestCreator2.resize(w, h).centerCrop()
                .error(R.drawable.bg_recomend).into(bg_recomend_knowledge_top, new Callback() {
            @Override
            public void onSuccess() {
                recommend_knowledge_text_view.setText(getInfo().getText() == null ? ""
                        : getInfo().getText());
            }

            @Override
            public void onError() {
                recommend_knowledge_text_view.setText(getInfo().getText() == null ? ""
                        : getInfo().getText());
            }
        });

        bg_recomend_knowledge_top.setOnClickListener(this);

        return mView;
    }

    @Override
    public RecommendDataType getInfo() {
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
            case R.id.bg_recomend_knowledge_top://日推 图片
                // A non-empty link takes priority and opens in the web page screen without any
                // statistics call; otherwise the daily recommendation screen opens.
                if (getInfo().getLink() != null && getInfo().getLink().length() > 0) {
                    it.putExtra("url", getInfo().getLink());
                    it.setClass(getActivity(), WebSiteActivity.class);
                } else {
                    //日常推荐
                    UmengUtils.homeNavigationStatisitcs(getActivity(), "banner", "daily");
                    it.setClass(getActivity(), RecommendActivity.class);
                    it.putExtra("sourceType", "home_banner");
                    // The cid is put first and then replaced by an empty string when flag is set,
                    // since putExtra with the same key overwrites. For example, cid 5 with no
                    // background URL sends "".
                    it.putExtra("cid", String.valueOf(getInfo().getCid()));
                    if (flag) {
                        it.putExtra("cid", "");
                    }
                }
                startActivity(it);
                getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                break;
            default:
                break;
        }
    }
}
