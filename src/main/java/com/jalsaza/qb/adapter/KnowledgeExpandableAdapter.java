/*
 * Feeds an animated expandable list with a two-level tree of knowledge elements. Each group and
 * child is drawn as a row with a title, an answered/total count and a progress bar, and tapping
 * the row or its button starts AnswerQuestionActivity. setGroups stores the tree and works out
 * whether any group has children. getGroupType uses that to choose among three group layouts, and
 * getGroupTypeCount tells the list there are three so recycled rows match their layout.
 * setTitleAndType must run before rows are drawn, since every row reads questionType to pick its
 * button drawable and every tap sends the title and type along with the element id.
 */
package com.jalsaza.qb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.entity.ElementTree1;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.widget.animexpand.AnimatedExpandableListAdapter;

import java.util.List;

public final class KnowledgeExpandableAdapter extends
        AnimatedExpandableListAdapter {
    /**
     * Top-level elements of the tree; each group's getChild() list holds the child rows drawn
     * under it.
     */
    List<ElementTree1> groups;
    /**
     * Must be an Activity, because every click listener casts it to Activity to set the transition
     * animation.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * Sent as the "title" extra and as the analytics label on every tap.
     */
    String title;
    /**
     * "choice" selects the exercise button drawable and the "objective" analytics type; any other
     * value selects the scan drawable and "subjective".
     */
    String questionType;
    /**
     * True once setGroups finds at least one group with a non-empty child list; while false, every
     * group is drawn with the layout that has no indicator.
     */
    private boolean hasChildren = false;

    public KnowledgeExpandableAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the ElementTree1 child at these positions as an Object.
     */
    public final Object getChild(int groupPosition, int childPosition) {
        return getChildTree(groupPosition, childPosition);
    }

    /**
     * Returns the ElementTree1 group at this position as an Object.
     */
    public final Object getGroup(int groupPosition) {
        return getGroupTree(groupPosition);
    }

    /**
     * Only stores the list and recomputes hasChildren; the rows are drawn again only when the list
     * asks for views.
     */
    public final void setGroups(List<ElementTree1> groups) {
        this.groups = groups;
        if ((this.groups == null) || (groups.size() < 0)) {
            this.hasChildren = false;
        } else {
            // hasChildren is reset at each group and the loop stops at the first group with
            // children. Example: for groups whose child lists have sizes 0, 3 and 0, the loop
            // stops at the second group with hasChildren true. If no group has children, it ends
            // false.
            for (ElementTree1 tree : this.groups) {
                this.hasChildren = false;
                if ((tree.getChild() != null) && (tree.getChild().size() > 0)) {
                    this.hasChildren = true;
                    break;
                }
            }
        }
    }

    /**
     * Call this before the list draws any row: getGroupView and getRealChildView call
     * questionType.equals, which throws if the type is still null.
     */
    public final void setTitleAndType(String title, String type) {
        this.title = title;
        this.questionType = type;
    }

    /**
     * Throws if the group's child list is null or either index is out of range, so callers must
     * pass positions the list itself reported.
     */
    private ElementTree1 getChildTree(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChild().get(childPosition);
    }

    /**
     * The id is the child's index within its group, so two children at the same index in different
     * groups share an id.
     */
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds or reuses a child row and binds it to the ElementTree1 at these positions. The row
     * and its button both open AnswerQuestionActivity for that child.
     */
    public final View getRealChildView(final int groupPosition,
            final int childPosition, View convertView, ViewGroup parent) {
        KnowledgeChildHolder holder;
        ElementTree1 tree = getChildTree(groupPosition, childPosition);
        // A new row inflates the layout and stores the looked-up views in a holder tag; a recycled
        // row reads the holder back from the tag.
        if (convertView == null) {
            holder = new KnowledgeChildHolder();
            convertView = inflater.inflate(R.layout.knowledge_child_item,
                    parent, false);
            holder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.child_layout);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.knowledge_child_title);
            holder.countText = (TextView) convertView
                    .findViewById(R.id.knowledge_child_number);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.knowledge_child_progress);
            holder.button = (ImageButton) convertView
                    .findViewById(R.id.knowledge_child_btn);
            convertView.setTag(holder);
        } else {
            holder = (KnowledgeChildHolder) convertView.getTag();
        }
        // Rows under the default theme use the plain drawables, and any other theme uses the
        // theme_ variants.
        if (AppPrefs.getTheme(context) == R.style.AppTheme_Default) {
            if (!questionType.equals("choice")) {
                holder.button
                        .setBackgroundResource(R.drawable.knowledge_scan_selector);
            } else {
                holder.button
                        .setBackgroundResource(R.drawable.knowledge_excercise_selector);
            }
        } else {
            if (!questionType.equals("choice")) {
                holder.button
                        .setBackgroundResource(R.drawable.theme_knowledge_scan_selector);
            } else {
                holder.button
                        .setBackgroundResource(R.drawable.theme_knowledge_excercise_selector);
            }
        }
        holder.titleText.setText(tree.getTitle());
        // The bar's max is the total question count, its main progress the correct count and its
        // secondary progress the answered count. Example: 10 questions, 3 answered and 2 correct
        // give a bar at 2 of 10, a secondary mark at 3, and the text "3/10".
        holder.progressBar.setMax(tree.getQuestion_number());
        holder.progressBar.setProgress(tree.getCorrect_number());
        holder.progressBar.setSecondaryProgress(tree.getAnswered_number());
        holder.countText.setText(tree.getAnswered_number() + "/"
                + tree.getQuestion_number());
        // Tapping the row or its button does the same thing: it logs analytics and opens
        // AnswerQuestionActivity for this child.
        holder.layout.setOnClickListener(new OnClickListener() {

            public final void onClick(View v) {
                AnalyticsEvents.trackQuestion(context,
                        "user_outline", title);
                // TextUtils.equals accepts a null questionType here, unlike the equals calls used
                // when choosing drawables.
                if (TextUtils.equals(questionType, "choice")) {
                    AnalyticsEvents.trackQuestionType(context,
                            "objective");
                } else {
                    AnalyticsEvents.trackQuestionType(context,
                            "subjective");
                }
                Intent intent = new Intent();
                intent.setClass(context, AnswerQuestionActivity.class);
                // Child taps add "key" = 0; group taps do not send this extra.
                intent.putExtra("key", 0);
                intent.putExtra("analy_yes_or_no", 0);
                // The child is looked up again from groups at tap time, and its numeric id is sent
                // as a string through + "".
                intent.putExtra("oid", getChildTree(groupPosition,
                        childPosition).getId() + "");
                intent.putExtra("title", title);
                intent.putExtra("question_type", questionType);
                intent.putExtra("FROM", 2);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
            }
        });
        // Same extras and transition as the row listener above.
        holder.button.setOnClickListener(new OnClickListener() {

            public final void onClick(View v) {
                AnalyticsEvents.trackQuestion(context,
                        "user_outline", title);
                if (TextUtils.equals(questionType, "choice")) {
                    AnalyticsEvents.trackQuestionType(context,
                            "objective");
                } else {
                    AnalyticsEvents.trackQuestionType(context,
                            "subjective");
                }
                Intent intent = new Intent();
                intent.setClass(context, AnswerQuestionActivity.class);
                intent.putExtra("key", 0);
                intent.putExtra("analy_yes_or_no", 0);
                intent.putExtra("oid", getChildTree(groupPosition,
                        childPosition).getId() + "");
                intent.putExtra("title", title);
                intent.putExtra("question_type", questionType);
                intent.putExtra("FROM", 2);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
            }
        });
        return convertView;
    }

    /**
     * Number of children drawn under the group, read straight from its child list.
     */
    public final int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChild().size();
    }

    private ElementTree1 getGroupTree(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * A null group list gives zero groups, so the list shows nothing before setGroups is called.
     */
    public final int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * The id is the group's position, reported as stable by hasStableIds.
     */
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Picks one of three group layouts by getGroupType, binds the group's title, count and
     * progress, and wires the tap listeners. Because getGroupTypeCount reports three types, a
     * recycled convertView always comes from a row of the same type, so the cast of its tag and
     * its layout match.
     */
    public final View getGroupView(final int groupPosition,
            boolean isExpanded, View convertView, ViewGroup parent) {
        KnowledgeGroupHolder holder;
        switch (getGroupType(groupPosition)) {
            // Type 1 is a group that has children: the row has an expand indicator, and only its
            // button gets a listener.
            case 1: {
                final ElementTree1 group = getGroupTree(groupPosition);
                if (convertView == null) {
                    holder = new KnowledgeGroupHolder();
                    convertView = inflater.inflate(
                            R.layout.knowledge_group_item_normal, parent, false);
                    holder.layout = (RelativeLayout) convertView
                            .findViewById(R.id.group_layout);
                    holder.indicator = (ImageView) convertView
                            .findViewById(R.id.knowledge_group_indicator);
                    holder.titleText = (TextView) convertView
                            .findViewById(R.id.knowledge_group_title);
                    holder.countText = (TextView) convertView
                            .findViewById(R.id.knowledge_group_number);
                    holder.progressBar = (ProgressBar) convertView
                            .findViewById(R.id.knowledge_group_progress);
                    holder.button = (ImageButton) convertView
                            .findViewById(R.id.knowledge_group_btn);
                    convertView.setTag(holder);
                } else {
                    holder = (KnowledgeGroupHolder) convertView.getTag();
                }
                if (AppPrefs.getTheme(context) == R.style.AppTheme_Default) {
                    // The indicator points up when the group is expanded and down when it is
                    // collapsed.
                    if (isExpanded) {
                        holder.indicator
                                .setBackgroundResource(R.drawable.expand_indicator_up);
                    } else {
                        holder.indicator
                                .setBackgroundResource(R.drawable.expand_indicator_down);
                    }
                    if (!questionType.equals("choice")) {
                        holder.button
                                .setBackgroundResource(R.drawable.knowledge_scan_selector);
                    } else {
                        holder.button
                                .setBackgroundResource(R.drawable.knowledge_excercise_selector);
                    }
                } else {
                    if (isExpanded) {
                        holder.indicator
                                .setBackgroundResource(R.drawable.theme_expand_indicator_up);
                    } else {
                        holder.indicator
                                .setBackgroundResource(R.drawable.theme_expand_indicator_down);
                    }
                    if (!questionType.equals("choice")) {
                        holder.button
                                .setBackgroundResource(R.drawable.theme_knowledge_scan_selector);
                    } else {
                        holder.button
                                .setBackgroundResource(R.drawable.theme_knowledge_excercise_selector);
                    }
                }
                holder.titleText.setText(group.getTitle());
                holder.progressBar.setMax(group.getQuestion_number());
                holder.progressBar.setProgress(group.getCorrect_number());
                holder.progressBar.setSecondaryProgress(group.getAnswered_number());
                holder.countText.setText(group.getAnswered_number() + "/"
                        + group.getQuestion_number());
                // This button click sets no "key" extra, and its exit animation is left_exit
                // rather than the exit_out_left used by child rows.
                holder.button.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        AnalyticsEvents.trackQuestion(context,
                                "user_outline", title);
                        if (TextUtils.equals(questionType, "choice")) {
                            AnalyticsEvents.trackQuestionType(context,
                                    "objective");
                        } else {
                            AnalyticsEvents.trackQuestionType(context,
                                    "subjective");
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, AnswerQuestionActivity.class);
                        intent.putExtra("analy_yes_or_no", 0);
                        // The group is read from groups at tap time, using the position captured
                        // when the row was bound.
                        intent.putExtra("oid",
                                groups.get(groupPosition).getId() + "");
                        intent.putExtra("title", title);
                        intent.putExtra("question_type", questionType);
                        intent.putExtra("FROM", 2);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(
                               R.anim.right_enter, R.anim.left_exit);
                    }
                });
                break;
            }
            // Type 2 is a group without children while other groups do have some: it uses the
            // no-child layout, and both the row and its button open the questions.
            case 2: {
                final ElementTree1 group = getGroupTree(groupPosition);
                if (convertView == null) {
                    holder = new KnowledgeGroupHolder();
                    convertView = inflater.inflate(
                            R.layout.knowledge_group_item_no_child, parent,false);
                    holder.layout = (RelativeLayout) convertView
                            .findViewById(R.id.group_layout);
                    holder.indicator = (ImageView) convertView
                            .findViewById(R.id.knowledge_group_indicator);
                    holder.titleText = (TextView) convertView
                            .findViewById(R.id.knowledge_group_title);
                    holder.countText = (TextView) convertView
                            .findViewById(R.id.knowledge_group_number);
                    holder.progressBar = (ProgressBar) convertView
                            .findViewById(R.id.knowledge_group_progress);
                    holder.button = (ImageButton) convertView
                            .findViewById(R.id.knowledge_group_btn);
                    convertView.setTag(holder);
                } else {
                    holder = (KnowledgeGroupHolder) convertView.getTag();
                }
                if (AppPrefs.getTheme(context) == R.style.AppTheme_Default) {
                    if (isExpanded) {
                        holder.indicator
                                .setBackgroundResource(R.drawable.expand_indicator_up);
                    } else {
                        holder.indicator
                                .setBackgroundResource(R.drawable.expand_indicator_down);
                    }
                    if (!questionType.equals("choice")) {
                        holder.button
                                .setBackgroundResource(R.drawable.knowledge_scan_selector);
                    } else {
                        holder.button
                                .setBackgroundResource(R.drawable.knowledge_excercise_selector);
                    }
                } else {
                    if (isExpanded) {
                        holder.indicator
                                .setBackgroundResource(R.drawable.theme_expand_indicator_up);
                    } else {
                        holder.indicator
                                .setBackgroundResource(R.drawable.theme_expand_indicator_down);
                    }
                    if (!questionType.equals("choice")) {
                        holder.button
                                .setBackgroundResource(R.drawable.theme_knowledge_scan_selector);
                    } else {
                        holder.button
                                .setBackgroundResource(R.drawable.theme_knowledge_excercise_selector);
                    }
                }
                holder.titleText.setText(group.getTitle());
                holder.progressBar.setMax(group.getQuestion_number());
                holder.progressBar.setProgress(group.getCorrect_number());
                holder.progressBar.setSecondaryProgress(group
                        .getAnswered_number());
                holder.countText.setText(group.getAnswered_number() + "/"
                        + group.getQuestion_number());
                holder.button.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        AnalyticsEvents.trackQuestion(context,
                                "user_outline", title);
                        if (TextUtils.equals(questionType, "choice")) {
                            AnalyticsEvents.trackQuestionType(context,
                                    "objective");
                        } else {
                            AnalyticsEvents.trackQuestionType(context,
                                    "subjective");
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, AnswerQuestionActivity.class);

                        intent.putExtra("analy_yes_or_no", 0);
                        intent.putExtra("oid",
                                groups.get(groupPosition).getId() + "");
                        intent.putExtra("title", title);
                        intent.putExtra("question_type", questionType);

                        intent.putExtra("FROM", 2);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(
                                R.anim.right_enter, R.anim.left_exit);
                    }
                });
                // Because this group has nothing to expand, a tap on the whole row opens the
                // group's questions, just like the button.
                holder.layout.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        AnalyticsEvents.trackQuestion(context,
                                "user_outline", title);
                        if (TextUtils.equals(questionType, "choice")) {
                            AnalyticsEvents.trackQuestionType(context,
                                    "objective");
                        } else {
                            AnalyticsEvents.trackQuestionType(context,
                                    "subjective");
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, AnswerQuestionActivity.class);
                        intent.putExtra("analy_yes_or_no", 0);
                        intent.putExtra("oid",
                                groups.get(groupPosition).getId() + "");
                        intent.putExtra("title", title);
                        intent.putExtra("question_type", questionType);
                        intent.putExtra("FROM", 2);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(
                                R.anim.right_enter, R.anim.left_exit);
                    }
                });
                break;
            }
            // Type 0 is used for every group when no group has children.
            case 0: {
                final ElementTree1 group = getGroupTree(groupPosition);
                if (convertView == null) {
                    holder = new KnowledgeGroupHolder();
                    // This layout has no indicator, so holder.indicator stays null and is never
                    // touched in this branch.
                    convertView = inflater.inflate(
                            R.layout.knowledge_group_item_no_indicator, parent, false);
                    holder.layout = (RelativeLayout) convertView
                            .findViewById(R.id.group_layout);
                    holder.titleText = (TextView) convertView
                            .findViewById(R.id.knowledge_group_title);
                    holder.countText = (TextView) convertView
                            .findViewById(R.id.knowledge_group_number);
                    holder.progressBar = (ProgressBar) convertView
                            .findViewById(R.id.knowledge_group_progress);
                    holder.button = (ImageButton) convertView
                            .findViewById(R.id.knowledge_group_btn);
                    convertView.setTag(holder);
                } else {
                    holder = (KnowledgeGroupHolder) convertView.getTag();
                }
                // Only the button drawable is chosen here, since this row has no indicator.
                if (AppPrefs.getTheme(context) == R.style.AppTheme_Default) {
                    if (!questionType.equals("choice")) {
                        holder.button
                                .setBackgroundResource(R.drawable.knowledge_scan_selector);
                    } else {
                        holder.button
                                .setBackgroundResource(R.drawable.knowledge_excercise_selector);
                    }
                } else {
                    if (!questionType.equals("choice")) {
                        holder.button
                                .setBackgroundResource(R.drawable.theme_knowledge_scan_selector);
                    } else {
                        holder.button
                                .setBackgroundResource(R.drawable.theme_knowledge_excercise_selector);
                    }
                }
                holder.titleText.setText(group.getTitle());
                holder.progressBar.setMax(group.getQuestion_number());
                holder.progressBar.setProgress(group.getCorrect_number());
                holder.progressBar.setSecondaryProgress(group
                        .getAnswered_number());
                holder.countText.setText(group.getAnswered_number() + "/"
                        + group.getQuestion_number());
                holder.button.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        AnalyticsEvents.trackQuestion(context,
                                "user_outline", title);
                        if (TextUtils.equals(questionType, "choice")) {
                            AnalyticsEvents.trackQuestionType(context,
                                    "objective");
                        } else {
                            AnalyticsEvents.trackQuestionType(context,
                                    "subjective");
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, AnswerQuestionActivity.class);
                        intent.putExtra("analy_yes_or_no", 0);
                        intent.putExtra("oid",
                                groups.get(groupPosition).getId() + "");
                        intent.putExtra("title", title);
                        intent.putExtra("question_type", questionType);
                        intent.putExtra("FROM", 2);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(
                                R.anim.right_enter, R.anim.left_exit);
                    }
                });
                // Both the row and its button open the group's questions with the same extras.
                holder.layout.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        AnalyticsEvents.trackQuestion(context,
                                "user_outline", title);
                        if (TextUtils.equals(questionType, "choice")) {
                            AnalyticsEvents.trackQuestionType(context,
                                    "objective");
                        } else {
                            AnalyticsEvents.trackQuestionType(context,
                                    "subjective");
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, AnswerQuestionActivity.class);
                        intent.putExtra("analy_yes_or_no", 0);
                        intent.putExtra("oid",
                                groups.get(groupPosition).getId() + "");
                        intent.putExtra("title", title);
                        intent.putExtra("question_type", questionType);
                        intent.putExtra("FROM", 2);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(
                                R.anim.right_enter, R.anim.left_exit);
                    }
                });
            }
                break;

            default:
                break;
        }
        return convertView;
    }

    /**
     * Tells the list that ids stay tied to their items; here the ids are simply the row positions.
     */
    public final boolean hasStableIds() {
        return true;
    }

    /**
     * Every child row can be selected.
     */
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 0: no group has children, 1: group with children, 2: group without children
    public final int getGroupType(int groupPosition) {
        // Type 0 for every group when none has children; otherwise 1 for a group with a non-empty
        // child list and 2 for one whose list is null or empty. Example: if hasChildren is true, a
        // group with 2 children gives 1 and a group with an empty list gives 2.
        if (!hasChildren) {
            return 0;
        } else {
            ElementTree1 group = getGroupTree(groupPosition);
            boolean hasChild = false;

            if ((group.getChild() == null) || (group.getChild().size() <= 0)) {
                hasChild = false;
            } else {
                hasChild = true;
            }
            return hasChild ? 1 : 2;
        }
    }

    /**
     * Must cover the values 0, 1 and 2 that getGroupType returns, so the list keeps a separate
     * pool of recycled views for each layout.
     */
    public final int getGroupTypeCount() {
        return 3;
    }
}
