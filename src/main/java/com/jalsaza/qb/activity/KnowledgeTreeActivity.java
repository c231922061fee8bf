/*
 * Shows a course's knowledge-point outline as an animated expandable list and lets the user pick a
 * question type or start a quick exercise. onCreate reads the intent extras, fixes the starting
 * questionType, builds the adapter, wires the listeners and calls loadData. The getUrl and
 * getRequestParams overrides supply the outline endpoint plus the cid and type parameters. The
 * outcome arrives in onSuccess, onFailure or onNetworkUnavailable, and these switch between the
 * loading, no-network and list views. questionType is shared state: it sets the request's type
 * parameter, the adapter's type, and which list updateOutline reads when answered and correct
 * counts are posted on the Otto bus.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.jalsaza.qb.adapter.KnowledgeExpandableAdapter;
import com.jalsaza.qb.entity.ElementTree1;
import com.jalsaza.qb.entity.ElementTreeData;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.animexpand.AnimatedExpandableListView;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.apache.http.Header;

/**
 * 知识树界面
 */
public class KnowledgeTreeActivity extends BaseRequestActivity {

    /**
     * Assigned by ButterKnife.inject in onCreate through the injector. That injector writes these
     * fields directly, so they stay package-private.
     */
    @InjectView(R.id.bar_back) Button mBackBtn;
    @InjectView(R.id.bar_title) TextView mTitle;
    @InjectView(R.id.change_type_group) RadioGroup mRadioGroup;
    @InjectView(R.id.type_shiti) RadioButton leftRadioBtn;
    @InjectView(R.id.type_daily) RadioButton rightRadioBtn;
    @InjectView(R.id.knowledge_tree_expander) AnimatedExpandableListView mExpandListView;
    @InjectView(R.id.knowledge_fast_exercise_btn) Button mFastExerciseBtn;
    @InjectView(R.id.no_network_layout) FrameLayout no_network_layout;
    @InjectView(R.id.loading_layout) FrameLayout loading_layout;
    @InjectView(R.id.refresh_again) ImageButton refresh_again;

    KnowledgeExpandableAdapter adapter;

    /**
     * Stays null until the first successful onSuccess. The group click handler and updateOutline
     * both index into it, and the adapter is given this same list.
     */
    List<ElementTree1> outlineTrees;

    String courseId;
    String titleText;
    private String typeName;
    private String courseStage;

    /**
     * Holds the activity so the anonymous listeners below can use it where `this` would mean the
     * listener.
     */
    Context context = this;
    /**
     * The radio group switches it between "choice" and "no_choice". Outside "both" mode it takes
     * whatever the intent's "type" extra holds.
     */
    String questionType = "choice";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_knowledge_layout);
        // Must come after setContentView, because the injector looks the views up in the layout
        // just set.
        ButterKnife.inject(this);
        //　注册到OttoBus
        AnswerQuestionReportActivity.bus.register(this);

        courseId = getIntent().getStringExtra("cid");
        titleText = getIntent().getStringExtra("title");
        typeName = getIntent().getStringExtra("type");
        // Read once here. getUrl later combines it with "outline" to build the request URL.
        courseStage = appPrefs.getMiddleOrHeight();
        // In "both" mode the radio group replaces the title. Otherwise the intent's "type" extra
        // becomes questionType unchanged and no toggle is offered; callers that send no type (the
        // old home, the wrong-question list) keep "choice".
        if(TextUtils.equals(typeName,"both")){
            mTitle.setVisibility(View.GONE);
            mRadioGroup.setVisibility(View.VISIBLE);
            leftRadioBtn.setText("小题练习");
            rightRadioBtn.setText("大题精讲");
        }else{
            mTitle.setText("按知识点练习");
            if(typeName != null){
                questionType = typeName;
            }
        }

        // The adapter exists before any data arrives. setTitleAndType is called again whenever the
        // radio group changes questionType.
        adapter = new KnowledgeExpandableAdapter(context);
        adapter.setTitleAndType(titleText,questionType);
        loading_layout.setVisibility(View.GONE);
        no_network_layout.setVisibility(View.GONE);
        // Returning true consumes every group click, so the list's default expand never runs.
        // Expansion is done here with animation instead. Groups whose child list is null simply
        // ignore the tap.
        mExpandListView.setOnGroupClickListener (new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                ElementTree1 group = outlineTrees.get(groupPosition);
                if (group.getChild()!= null) {
                    if (mExpandListView.isGroupExpanded(groupPosition)) {
                        mExpandListView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        mExpandListView.expandGroupWithAnimation(groupPosition);
                    }
                }
                return true;
            }
        });

        // Child clicks are consumed and do nothing.
        mExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long l) {

                return true;
            }
        });


        //选择"是否选择"题型
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // A checkedId matching neither button leaves questionType unchanged. Either way
                // the adapter is updated and the outline is requested again, and getRequestParams
                // sends the current type.
                switch (checkedId){
                    case R.id.type_shiti : questionType =  "choice";
                        break;
                    case R.id.type_daily : questionType =  "no_choice";
                        break;
                }
                adapter.setTitleAndType(titleText,questionType);
                loadData();
            }
        });

        //对类别进行快速刷题
        mFastExerciseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens AnswerQuestionActivity for the whole course with FROM 2 and
                // analy_yes_or_no 0. questionType is not passed along.
                Intent intent = new Intent();
                intent.setClass(context, AnswerQuestionActivity.class);
                intent.putExtra("title", titleText);
                intent.putExtra("analy_yes_or_no", 0);
                intent.putExtra("cid",courseId);
                intent.putExtra("FROM",2);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter,R.anim.exit_out_left);
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KnowledgeTreeActivity.this.finish();
                // Called right after finish so this screen's exit uses the right_exit animation.
                overridePendingTransition(0,R.anim.right_exit);
            }
        });

        // The retry button sits in the no-network layout. It re-runs the same connectivity check
        // and request.
        refresh_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        // First load. This happens after all listeners are set, so the views it hides or shows are
        // already wired.
        loadData();
    }


    /**
     * The list and the exercise button stay hidden until onSuccess shows them. Exactly one
     * of the loading and no-network layouts is visible.
     */
    final void loadData(){
        // If there is no connection the request is skipped entirely. The no-network layout and its
        // retry button appear instead.
        if(CommonUtils.isNetworkConnected(context)){
            loading_layout.setVisibility(View.VISIBLE);
            no_network_layout.setVisibility(View.GONE);
            mExpandListView.setVisibility(View.GONE);
            mFastExerciseBtn.setVisibility(View.GONE);
            requestHelper.request();
        }else{
            no_network_layout.setVisibility(View.VISIBLE);
            loading_layout.setVisibility(View.GONE);
            mExpandListView.setVisibility(View.GONE);
            mFastExerciseBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when an ElementTreeData is posted on AnswerQuestionReportActivity.bus while this
     * activity is registered. It reads the choice or no_choice list to match questionType.
     * Example: an incoming node with id 7 copies its answered and correct counts onto a top-level
     * group with id 7. It does the same for a child with id 7 under a group whose own id differs,
     * say 3.
     */
    @Subscribe
    public void updateOutline(ElementTreeData eTrees){
        List<ElementTree1> trees = null;
        //选择题或非选择题知识树规则更新
        if(questionType.equals("choice")){
            trees = eTrees.getChoice();
        }else{
            trees = eTrees.getNo_choice();
        }

        // When the chosen list is null, nothing is updated and the adapter is not refreshed.
        if(trees != null){
            for(int i=0;i<trees.size();i++){
                ElementTree1 et = trees.get(i);
                // This relies on outlineTrees having been set by onSuccess. Each incoming
                // node is matched by id against top-level groups. When a group does not match, its
                // direct children are searched. Deeper levels are never searched.
                for(int j=0;j<outlineTrees.size();j++){
                    ElementTree1 et1 = outlineTrees.get(j);
                    if(et.getId() == et1.getId()){
                        et1.setAnswered_number(et.getAnswered_number());
                        et1.setCorrect_number(et.getCorrect_number());
                    }else{
                        if(et1.getChild() != null && et1.getChild().size()>0){
                            for(int k=0;k<et1.getChild().size();k++){
                                ElementTree1 eTree = et1.getChild().get(k);
                                if(et.getId() == eTree.getId()){
                                    eTree.setAnswered_number(et.getAnswered_number());
                                    eTree.setCorrect_number(et.getCorrect_number());
                                }
                            }
                        }
                    }
                }

            }

            // The nodes were changed in place, so the same list is handed back and the view is
            // redrawn.
            adapter.setGroups(outlineTrees);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every return to this screen, so counts changed while another activity was in
        // front are shown.
        if(adapter != null)
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops bus events from reaching an activity that is being
        // destroyed. It pairs with the register call in onCreate.
        AnswerQuestionReportActivity.bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public final String getUrl() {
        // The endpoint depends only on the stage preference read in onCreate, not on courseId or
        // questionType.
        return UrlBuilder.build(courseStage,"outline");
    }

    @Override
    public final RequestParams getRequestParams() {
        // The base call comes first. The course id and current questionType are then added to the
        // inherited requestParams, so a reload after a type change asks for that type.
        super.getRequestParams();
        requestParams.put("cid", courseId);
        requestParams.put("type", questionType);
        return requestParams;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String response) {

        // The first parse uses Object data, so status can be read before committing to the list
        // type. When status is not 1, the failure screen is shown so the user can retry.
        ResultObject<Object> status = GsonHolder.gson.fromJson(response,
                new TypeToken<ResultObject<Object>>() {}.getType());
        // A status of 1 counts as success. Only then is the body parsed a second time with the
        // list type for data.
        if (status.getStatus() == 1) {
            ResultObject<List<ElementTree1>> result = GsonHolder.gson.fromJson(response,
                    new TypeToken<ResultObject<List<ElementTree1>>>() {}.getType());
            outlineTrees = result.getData();
            adapter.setGroups(outlineTrees);
            // The adapter is attached to the list here, on the first successful response, not in
            // onCreate. It is attached again on each reload.
            mExpandListView.setAdapter(adapter);
            loading_layout.setVisibility(View.GONE);
            no_network_layout.setVisibility(View.GONE);
            loading_layout.setVisibility(View.GONE);
            mExpandListView.setVisibility(View.VISIBLE);
            mFastExerciseBtn.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            // Any other status is shown the same way as a transport failure, and the raw response
            // is passed on.
            onFailure(statusCode, response);
        }
    }

    @Override
    public final void onFailure(int statusCode, String response) {
        // Failures reuse the no-network layout, so its refresh button also serves as a retry after
        // a server error.
        no_network_layout.setVisibility(View.VISIBLE);
        loading_layout.setVisibility(View.GONE);
        mExpandListView.setVisibility(View.GONE);
        mFastExerciseBtn.setVisibility(View.GONE);
    }

    @Override
    public final void onNetworkUnavailable() {
        // Leaves the screen in the same state as onFailure.
        no_network_layout.setVisibility(View.VISIBLE);
        loading_layout.setVisibility(View.GONE);
        mExpandListView.setVisibility(View.GONE);
        mFastExerciseBtn.setVisibility(View.GONE);
    }
}
