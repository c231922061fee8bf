/*
 * Backs a two-level expandable list of ElementTree nodes: the groups come from mDataGroup, and the
 * children of group n come from mDataChildren.get(n). getGroupView and getChildView bind each row
 * to recycled views through holder objects. They pick drawables by whether AppPrefs reports the
 * default theme and by the row's position, and they show each node's lemon count. A button on a
 * group row, or the button or body of a child row, starts AnswerQuesionFragment with the node id,
 * the shared title and question_type as extras. changeDataSouce swaps both lists and the type
 * together and then refreshes the list.
 */
package com.jalsaza.qb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaza.util.Logger;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.common.UmengUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuesionFragment;
import com.jalsaza.qb.entity.ElementTree;
import com.jalsaza.widget.MTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级+child结构的ExpandableListAdapter
 */
public class KnowledgeTreeAdapter extends BaseExpandableListAdapter {
    /**
     * Used for inflating, for resources and theme lookups, and for starting activities; the launch
     * methods cast it to Activity, so it must be one.
     */
    private Context mContext = null;
    private LayoutInflater mInflater = null;

    /**
     * Parallel to mDataGroup: entry n holds the children of group n, and getChildrenCount and
     * getChild index it by group position.
     */
    private List<List<ElementTree>> mDataChildren = null;
    private List<ElementTree> mDataGroup = null;
    /**
     * Sent unchanged as the "title" extra and used as the statistics label on every launch from a
     * group or child.
     */
    private String mTitle;

    /**
     * Compared with "choice" to pick the group button drawable, and forwarded as the
     * "question_type" extra.
     */
    private String question_type;

    public KnowledgeTreeAdapter(Context ctx, List<List<ElementTree>> childrenList, List<ElementTree> groupList, String title, String question_type) {
        mContext = ctx;
        mTitle = title;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mDataChildren = childrenList;
        mDataGroup = groupList;

        this.question_type = question_type;
    }

    /**
     * Replaces only the children and does not call notifyDataSetChanged, so the caller must
     * refresh the list; changeDataSouce does both.
     */
    public void setData(List<List<ElementTree>> list) {
        mDataChildren = list;
    }

    @Override
    public int getGroupCount() {
        return mDataGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDataChildren.get(groupPosition).size();
    }

    @Override
    public ElementTree getGroup(int groupPosition) {
        return mDataGroup.get(groupPosition);
    }

    @Override
    public ElementTree getChild(int groupPosition, int childPosition) {
        return mDataChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The id is the child position alone, so children at the same index in different groups share
     * an id.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return super.getChildType(groupPosition, childPosition);
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    @Override
    public int getGroupTypeCount() {
        return super.getGroupTypeCount();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Binds a group row from its ElementTree: the button drawable by question_type and theme, the
     * lemon count as text plus a level image, a background by position, and the title with a
     * trailing arrow that points up when expanded.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holderGroup;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.expander_knowledge_group_item, null);
            holderGroup = new GroupViewHolder();

            holderGroup.mKnowledgePointOne = (LinearLayout) convertView.findViewById(R.id.knowledge_point_one);
            holderGroup.mGroupRoot = (RelativeLayout) convertView.findViewById(R.id.knowledge_group_root_relativelayout);
            holderGroup.mGroupNameOne = (MTextView) convertView.findViewById(R.id.knowledge_group_name_one);

            holderGroup.mGroupImageBtn = (ImageButton) convertView.findViewById(R.id.knowledge_knowledge_exercise_group_image_btn);
            holderGroup.mGroupLemonTex = (TextView) convertView.findViewById(R.id.knowledge_image_group_level_tex);
            holderGroup.mGroupLevel = (ImageView) convertView.findViewById(R.id.knowledge_image_group_level);

            convertView.setTag(holderGroup);
        } else {
            holderGroup = (GroupViewHolder) convertView.getTag();
        }
        // Any question_type other than "choice" gets the train drawable.
        if (question_type.equals("choice")) {
            if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                holderGroup.mGroupImageBtn.setBackgroundResource(R.drawable.knowledge_excersize_selector);
            }else {
                holderGroup.mGroupImageBtn.setBackgroundResource(R.drawable.theme_knowledge_excersize_selector);
            }
        } else {
            if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                holderGroup.mGroupImageBtn.setBackgroundResource(R.drawable.knowledge_train_selector);
            }else {
                holderGroup.mGroupImageBtn.setBackgroundResource(R.drawable.theme_knowledge_train_selector);
            }
        }
        // A fresh listener is set on each bind so that a recycled view opens the group at its
        // current position, not an old one.
        holderGroup.mGroupImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAnswer(groupPosition);
            }
        });

        // The text and the image both follow this count: 3 shows "3/5" and the level-3 image,
        // while a value outside 0..5, such as 7, still shows "7/5" but falls to the level-0 image.
        int lemonSize = mDataGroup.get(groupPosition).getLemon();
        holderGroup.mGroupLemonTex.setText(lemonSize + "/5");
        switch (lemonSize) {
            case 0:
                if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                    Picasso.with(mContext).load(R.drawable.glass_level_0).into(holderGroup.mGroupLevel);
                }else {
                    Picasso.with(mContext).load(R.drawable.theme_glass_level_0).into(holderGroup.mGroupLevel);
                }
                break;
            case 1:
                if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                    Picasso.with(mContext).load(R.drawable.glass_level_1).into(holderGroup.mGroupLevel);
                }else {
                    Picasso.with(mContext).load(R.drawable.theme_glass_level_1).into(holderGroup.mGroupLevel);
                }
                break;
            case 2:
                if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                    Picasso.with(mContext).load(R.drawable.glass_level_2).into(holderGroup.mGroupLevel);
                }else {
                    Picasso.with(mContext).load(R.drawable.theme_glass_level_2).into(holderGroup.mGroupLevel);
                }

                break;
            case 3:
                if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                    Picasso.with(mContext).load(R.drawable.glass_level_3).into(holderGroup.mGroupLevel);
                }else {
                    Picasso.with(mContext).load(R.drawable.theme_glass_level_3).into(holderGroup.mGroupLevel);
                }
                break;
            case 4:
                if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                    Picasso.with(mContext).load(R.drawable.glass_level_4).into(holderGroup.mGroupLevel);
                }else {
                    Picasso.with(mContext).load(R.drawable.theme_glass_level_4).into(holderGroup.mGroupLevel);
                }
                break;
            case 5:
                if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                    Picasso.with(mContext).load(R.drawable.glass_level_5).into(holderGroup.mGroupLevel);
                }else {
                    Picasso.with(mContext).load(R.drawable.theme_glass_level_5).into(holderGroup.mGroupLevel);
                }
                break;
            default:
                if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                    Picasso.with(mContext).load(R.drawable.glass_level_0).into(holderGroup.mGroupLevel);
                }else {
                    Picasso.with(mContext).load(R.drawable.theme_glass_level_0).into(holderGroup.mGroupLevel);
                }
                break;
        }
        if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
            // 按位置选择顶部、中间或底部的背景
            if (groupPosition == 0) {
                holderGroup.mGroupRoot.setBackgroundResource(R.drawable.tree_group_top_selector);
            } else if (groupPosition == getGroupCount() - 1) {
                holderGroup.mGroupRoot.setBackgroundResource(R.drawable.tree_group_bottom_selector);
            } else {
                holderGroup.mGroupRoot.setBackgroundResource(R.drawable.tree_group_mid_selector);
            }
        }else {
            if (groupPosition == 0) {
                holderGroup.mGroupRoot.setBackgroundResource(R.drawable.theme_tree_group_top_selector);
            } else if (groupPosition == getGroupCount() - 1) {
                holderGroup.mGroupRoot.setBackgroundResource(R.drawable.theme_tree_group_bottom_selector);
            } else {
                holderGroup.mGroupRoot.setBackgroundResource(R.drawable.theme_tree_group_mid_selector);
            }
        }
        String title = mDataGroup.get(groupPosition).getTitle();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // 末尾的空格用来放箭头图标
        builder.append(title).append(" ");
        // Reset on every bind because a recycled view may have been hidden by the collapsed branch
        // below.
        holderGroup.mGroupNameOne.setVisibility(View.VISIBLE);
        // 展开的时候
        if (isExpanded) {
            if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                // The span covers only the trailing space, from length - 1 to length, and draws
                // the arrow in its place; for the title "Ab" the builder is "Ab " and the span
                // covers index 2 to 3.
                builder.setSpan(new ImageSpan(mContext, R.drawable.drawable_arrow_up_unexpand_pressed), builder.length()
                        - 1, builder.length(), 0);
                holderGroup.mGroupNameOne.setTextColor(mContext.getResources().getColor(R.color.normal_knowledge_textview_color));

            }else {
                holderGroup.mGroupNameOne.setTextColor(mContext.getResources().getColor(R.color.theme_knowledge_textview_color));
                builder.setSpan(new ImageSpan(mContext, R.drawable.theme_drawable_arrow_up_unexpand_pressed), builder.length()
                        - 1, builder.length(), 0);
            }
            holderGroup.mGroupNameOne.setMText(builder);
            // When the last group is expanded, its children are drawn below it, so it replaces the
            // bottom background set above with a middle one.
            if(groupPosition == getGroupCount()-1) {
                if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                    holderGroup.mGroupRoot.setBackgroundResource(R.drawable.bg_knowledge_tree_group_middle);
                }else {
                    holderGroup.mGroupRoot.setBackgroundResource(R.drawable.theme_tree_group_mid_selector);
                }
            }
        } else {
            // A collapsed group with no matching entry in mDataChildren hides its name instead of
            // drawing it with an arrow.
            if (mDataChildren.size() <= groupPosition) {
                // 一个ids的个数没有一个groups的个数多
                holderGroup.mGroupNameOne.setVisibility(View.GONE);
            } else {
                // The text colour is set together with the arrow here, because the view may be a
                // recycled one.
                if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                    builder.setSpan(new ImageSpan(mContext, R.drawable.drawable_arrow_down_unexpand), builder.length()
                            - 1, builder.length(), 0);
                    holderGroup.mGroupNameOne.setTextColor(mContext.getResources().getColor(R.color.normal_knowledge_textview_color));
                }else {
                    builder.setSpan(new ImageSpan(mContext, R.drawable.theme_drawable_arrow_down_unexpand), builder.length()
                            - 1, builder.length(), 0);
                    holderGroup.mGroupNameOne.setTextColor(mContext.getResources().getColor(R.color.theme_knowledge_textview_color));
                }
                holderGroup.mGroupNameOne.setMText(builder);
            }
        }

        return convertView;
    }


    /**
     * Opens the answer screen for a whole group. It records a statistics event labelled with
     * mTitle, then starts the activity with analy_yes_or_no 0, the group's id as oid, the title
     * and question_type. Unlike the child path, it does not check question counts and sets no
     * "key" extra.
     */
    private void gotoAnswer(int groupPosition) {
        UmengUtils.questionStatistics(mContext, "user_outline", mTitle);
        Intent intent = new Intent();
        intent.setClass(mContext, AnswerQuesionFragment.class);
        intent.putExtra("analy_yes_or_no", 0);
        intent.putExtra("oid", mDataGroup.get(groupPosition).getId());
        intent.putExtra("title", mTitle);
        intent.putExtra("question_type", question_type);
        // The transition override on the next line casts mContext to Activity, so this adapter
        // must be built with an Activity context.
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.right_enter,R.anim.left_exit);

    }

    /**
     * Caches the group row's views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class GroupViewHolder {
        LinearLayout mKnowledgePointOne;
        RelativeLayout mGroupRoot;
        MTextView mGroupNameOne;
        ImageButton mGroupImageBtn;
        TextView mGroupLemonTex;
        ImageView mGroupLevel;
    }

    /**
     * Binds a child row: five lemon images filled up to the child's lemon count, a button drawable
     * chosen by whether the child has any questions, the title, two click targets, and a
     * background chosen by position.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holderChild;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.expander_knowledge_child_item, null);
            holderChild = new ChildViewHolder();

            holderChild.mChildRoot = (RelativeLayout) convertView.findViewById(R.id.knowledge_child_root_relativelayout);
            holderChild.mChildName = (TextView) convertView.findViewById(R.id.knowledge_item_name);

            holderChild.mChildImageBtn = (ImageButton) convertView.findViewById(R.id.knowledge_exercise_child_image_btn);
            holderChild.mLemonImg1 = (ImageView) convertView.findViewById(R.id.knowledge_lemon_img_1);
            holderChild.mLemonImg2 = (ImageView) convertView.findViewById(R.id.knowledge_lemon_img_2);
            holderChild.mLemonImg3 = (ImageView) convertView.findViewById(R.id.knowledge_lemon_img_3);
            holderChild.mLemonImg4 = (ImageView) convertView.findViewById(R.id.knowledge_lemon_img_4);
            holderChild.mLemonImg5 = (ImageView) convertView.findViewById(R.id.knowledge_lemon_img_5);

            convertView.setTag(holderChild);
        } else {
            holderChild = (ChildViewHolder) convertView.getTag();
        }
        // The five images are collected into a list on each bind so that the loop below can index
        // them 0 to 4.
        List<ImageView> mLemonViewList = new ArrayList<ImageView>();
        mLemonViewList.add(holderChild.mLemonImg1);
        mLemonViewList.add(holderChild.mLemonImg2);
        mLemonViewList.add(holderChild.mLemonImg3);
        mLemonViewList.add(holderChild.mLemonImg4);
        mLemonViewList.add(holderChild.mLemonImg5);

        int lemonSize = getChild(groupPosition, childPosition).getLemon();
        Logger.log("YYYY", "id->" + getChild(groupPosition, childPosition).getId() + "  parentid->" + getChild(groupPosition, childPosition).getParentid() + "  children lemon size ->" + getChild(groupPosition, childPosition).getLemon());
        // The first lemonSize images get the lemon_y drawable and the rest get lemon_g; with
        // lemonSize 2, images 0 and 1 are y and images 2 to 4 are g. A count of 0 or less makes
        // all five g, and 5 or more makes all five y.
        for (int i = 0; i < 5; i++) {
            if (i < lemonSize) {
                if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                    Picasso.with(mContext).load(R.drawable.lemon_y_img).into(mLemonViewList.get(i));
                }else {
                    Picasso.with(mContext).load(R.drawable.theme_lemon_y_img).into(mLemonViewList.get(i));
                }
            } else {
                if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                    Picasso.with(mContext).load(R.drawable.lemon_g_img).into(mLemonViewList.get(i));
                }else {
                    Picasso.with(mContext).load(R.drawable.theme_lemon_g_img).into(mLemonViewList.get(i));
                }
            }
        }
        String questionNum = getChild(groupPosition, childPosition).getQ_num();
        String qNcNum = getChild(groupPosition, childPosition).getQ_nc_num();
        // q_num and q_nc_num are strings parsed as integers; only when their sum is 0 does the
        // button show the no_question drawable. childGotoAnswerFrag applies the same test before
        // it launches.
        if ((Integer.valueOf(questionNum) + Integer.valueOf(qNcNum)) == 0) {
            //按钮样式调整
            if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                holderChild.mChildImageBtn.setBackgroundResource(R.drawable.no_question);
            }else {
                holderChild.mChildImageBtn.setBackgroundResource(R.drawable.theme_no_question);
            }

        } else {
            if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                holderChild.mChildImageBtn.setBackgroundResource(R.drawable.knowledge_excersize_bg);
            }else {
                holderChild.mChildImageBtn.setBackgroundResource(R.drawable.theme_knowledge_excersize_bg);
            }
        }
        holderChild.mChildName.setText(getChild(groupPosition, childPosition).getTitle());

        // The button and the whole row both open the same child.
        holderChild.mChildImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childGotoAnswerFrag(groupPosition, childPosition, v);
            }
        });
        holderChild.mChildRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childGotoAnswerFrag(groupPosition, childPosition, v);
            }
        });
        // Only the last child of the last group gets the bottom background; the last child of any
        // other group keeps the middle one, because another group row follows it.
        if(AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                //如果是最后一个children
                if (groupPosition == getGroupCount() - 1) {
                    holderChild.mChildRoot.setBackgroundResource(R.drawable.tree_child_bottom_selector);
                } else {
                    holderChild.mChildRoot.setBackgroundResource(R.drawable.tree_child_mid_selector);
                }
            } else {
                holderChild.mChildRoot.setBackgroundResource(R.drawable.tree_child_mid_selector);
            }
        }else {
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                //如果是最后一个children
                if (groupPosition == getGroupCount() - 1) {
                    holderChild.mChildRoot.setBackgroundResource(R.drawable.theme_tree_child_bottom_selector);
                } else {
                    holderChild.mChildRoot.setBackgroundResource(R.drawable.theme_tree_child_mid_selector);
                }
            } else {
                holderChild.mChildRoot.setBackgroundResource(R.drawable.theme_tree_child_mid_selector);
            }
        }
        return convertView;
    }

    /**
     * Builds the intent for one child, then parses q_num and q_nc_num. If their sum is 0, it shows
     * a short toast saying there are no questions yet and does not launch; the statistics event is
     * still recorded first. Otherwise it starts the activity with the child's id, a "key" extra of
     * 0, and a different exit animation from the group launch.
     */
    private void childGotoAnswerFrag(int groupPosition, int childPosition, View v) {
        UmengUtils.questionStatistics(mContext, "user_outline", mTitle);
        Intent intent = new Intent();
        intent.setClass(mContext, AnswerQuesionFragment.class);
        intent.putExtra("key", 0);
        intent.putExtra("analy_yes_or_no", 0);
        intent.putExtra("oid", getChild(groupPosition, childPosition).getId());

        intent.putExtra("title", mTitle);
        intent.putExtra("question_type", question_type);
        String qNum = getChild(groupPosition, childPosition).getQ_num();
        String qNcNum = getChild(groupPosition, childPosition).getQ_nc_num();
        if ((Integer.valueOf(qNum) + Integer.valueOf(qNcNum)) == 0) {
            Toast.makeText(mContext, "暂无题目", Toast.LENGTH_SHORT).show();
        } else {
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.right_enter,R.anim.exit_out_left);

        }
    }

    /**
     * Caches the child row's root, name, button and five lemon images in the row's tag.
     */
    private class ChildViewHolder {
        RelativeLayout mChildRoot;
        TextView mChildName;
        ImageButton mChildImageBtn;
        ImageView mLemonImg1;
        ImageView mLemonImg2;
        ImageView mLemonImg3;
        ImageView mLemonImg4;
        ImageView mLemonImg5;
    }

    /**
     * Replaces both lists and the type together, then calls notifyDataSetChanged so every visible
     * row rebinds; the two lists must still line up by group position.
     */
    public void changeDataSouce(List<List<ElementTree>> dataChildren, List<ElementTree> dataGgroup, String question_type) {
        this.mDataChildren = dataChildren;
        mDataGroup = dataGgroup;
        this.question_type = question_type;

        notifyDataSetChanged();
    }

}
