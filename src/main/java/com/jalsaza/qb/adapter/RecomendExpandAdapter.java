/*
 * Backs an expandable list of titled groups whose children show rich content and, when a child has
 * answer options, a panel of option rows built on each draw. The caller hands in a list of
 * GroupItem through setData, and the list view then asks this adapter for counts, child types and
 * row views. Group rows pick an up or down arrow from the expanded state and the saved theme. The
 * flag set by setAnalyShow decides whether correct options are highlighted, and it only takes
 * effect when option rows are next rebuilt.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.common.Constants;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.Option;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.widget.MTextView;

import java.util.ArrayList;
import java.util.List;

public class RecomendExpandAdapter extends BaseExpandableListAdapter{
    /**
     * Null until setData is called and set back to null by clearData; every count and lookup
     * method reads it directly, so it must hold a list whenever the list view queries the adapter.
     */
    private List<GroupItem> items;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * The list keeps a separate recycle pool per child type, so getChildType must return a value
     * below TYPE_MAX_COUNT, which is 2 here.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_OPTIONS = 1;
    private static final int TYPE_MAX_COUNT = TYPE_OPTIONS + 1;
    /**
     * When true, options marked correct get the right-answer background in createOptionItem.
     */
    private boolean mFlag = false;

    public RecomendExpandAdapter(Context cxt) {
        mContext = cxt;
        inflater = LayoutInflater.from(cxt);
    }

    public void setData(List<GroupItem> items){ this.items = items; }
    public void clearData(){ this.items = null; }
    /**
     * Only read while option rows are built, so rows already on screen keep their look until the
     * list redraws them.
     */
    public void setAnalyShow(boolean flag) {mFlag = flag;}

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A GroupItem starts with an empty child list, so a group whose children were never added
        // reports 0.
        return items.get(groupPosition).items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).items.get(childPosition);
    }

    @Override
    public int getChildTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        ChildItem item = (ChildItem)getChild(groupPosition, childPosition);
        // Options must be non-null because size() is called on them; for example, a child with
        // three options is TYPE_OPTIONS and one with an empty list is TYPE_NORMAL.
        if (item.options.size() > 0) return TYPE_OPTIONS;
        else return TYPE_NORMAL;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from positions alone, so child 0 of every group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Views of one option row, attached as that row's tag; createOptionItem fills only the button,
     * layout and text view.
     */
    class OptionItemHolder {
        Button mButton;
        RelativeLayout mRelative;
        MTextView mTextView;
        TextView answer_txt;
        MTextView parsing_txt;
        MTextView parsing_txt_answer;
        LinearLayout pare_and_answer;
        TextView check_parsing;
        TextView check_submit;
        TextView describe_txt;
        LinearLayout choice_no_visiable;
        LinearLayout is_no_choice;
        TextView report_error;
        ImageView layout_option_image_c;
        ImageView layout_option_image_e;
        ImageView layout_option_image_cd;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        GroupItem item = (GroupItem)getGroup(groupPosition);
        // A fresh row is inflated and its views cached in a holder stored as the tag; a recycled
        // row reuses the holder from its tag.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.recomend_expand_group, parent, false);
            holder.title = (TextView)convertView.findViewById(R.id.recomend_group_title);
            holder.indicator = (ImageView)convertView.findViewById(R.id.recomend_group_indicator);
            convertView.setTag(holder);
        }else {
            holder = (GroupHolder)convertView.getTag();
        }
        holder.title.setText(item.title);
        // Expanded groups show the up arrow and collapsed ones the down arrow, each in the default
        // or themed drawable depending on whether the saved theme is the default style.
        if (isExpanded) {
            if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                holder.indicator.setBackgroundResource(R.drawable.drawable_arrow_up_unexpand_normall);
            } else {
                holder.indicator.setBackgroundResource(R.drawable.theme_drawable_arrow_up_unexpand_normall);
            }
        }
        else {
            if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                holder.indicator.setBackgroundResource(R.drawable.arrow_down);
            } else {
                holder.indicator.setBackgroundResource(R.drawable.theme_arrow_down);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildHolder holder;
        ChildItem item = (ChildItem)getChild(groupPosition, childPosition);

        // Because recycling is done per type, a convertView passed in here came from a child of
        // the same type; normal rows never get options added, so their option panel stays empty.
        int type = getChildType(groupPosition, childPosition);

        // Both cases inflate the same child layout and color the content text by theme; only the
        // options case also fills the option panel.
        switch (type) {
            case TYPE_NORMAL:
                if (convertView == null) {
                    holder = new ChildHolder();
                    convertView = inflater.inflate(R.layout.recomend_expand_child, parent, false);
                    holder.recomend_content_panel = (LinearLayout)convertView.findViewById(R.id.recomend_content_panel);
                    holder.recomend_content_mtextview = (MTextView)convertView.findViewById(R.id.recomend_content_mytextview);
                    holder.recomend_option_panel = (LinearLayout)convertView.findViewById(R.id.recomend_option_panel);
                    convertView.setTag(holder);
                } else {
                    holder = (ChildHolder)convertView.getTag();
                }
                if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                    holder.recomend_content_mtextview.setTextColor(mContext.getResources().getColor(R.color.normal_recommend_expand_child_mtext_color));
                } else {
                    holder.recomend_content_mtextview.setTextColor(mContext.getResources().getColor(R.color.theme_recommend_expand_child_mtext_color));
                }
                holder.recomend_content_mtextview.setMText(item.content);
                break;

            case TYPE_OPTIONS:
                if (convertView == null) {
                    holder = new ChildHolder();
                    convertView = inflater.inflate(R.layout.recomend_expand_child, parent, false);
                    holder.recomend_content_panel = (LinearLayout)convertView.findViewById(R.id.recomend_content_panel);
                    holder.recomend_content_mtextview = (MTextView)convertView.findViewById(R.id.recomend_content_mytextview);
                    holder.recomend_option_panel = (LinearLayout)convertView.findViewById(R.id.recomend_option_panel);
                    convertView.setTag(holder);
                } else {
                    holder = (ChildHolder)convertView.getTag();
                }
                if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                    holder.recomend_content_mtextview.setTextColor(mContext.getResources().getColor(R.color.normal_recommend_expand_child_mtext_color));
                } else {
                    holder.recomend_content_mtextview.setTextColor(mContext.getResources().getColor(R.color.theme_recommend_expand_child_mtext_color));
                }
                holder.recomend_content_mtextview.setMText(item.content);
                // The panel is cleared inside createOptionItem before rows are added, so a
                // recycled view does not pile up rows from the child it showed before.
                createOptionItem(holder.recomend_option_panel, item.options);
                break;

                default:
                break;
        }
        return convertView;
    }

    /**
     * Does nothing for an empty list, leaving the panel as it was. Otherwise it inflates a new row
     * per option with no reuse, labels it from Constants.op_title by index, so there can be no
     * more options than that array has entries, and adds it to the panel in order.
     */
    void createOptionItem(LinearLayout linear, ArrayList<Option> options){
        if (options.size() > 0) {
            linear.removeAllViews();
            for (int i = 0; i < options.size(); i++) {
                LinearLayout child = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.layout_option_item_recomend,null);
                OptionItemHolder holder = new OptionItemHolder();
                holder.mButton = (Button) child.findViewById(R.id.layout_option_btn);
                holder.mRelative = (RelativeLayout) child.findViewById(R.id.layout_option_relative);
                holder.mTextView = (MTextView) child.findViewById(R.id.layout_option_mtext);

                // Both conditions are needed: an option with correct equal to 1 stays plain unless
                // the flag from setAnalyShow is on.
                if (options.get(i).getCorrect() == 1 && mFlag == true) {
                    holder.mButton.setBackgroundResource(R.drawable.answer_background_right);
                    holder.mButton.setTextColor(Color.WHITE);
                }
                holder.mButton.setText(Constants.op_title[i]);
                // The button carries its option index, for example 2 for the third option.
                holder.mButton.setTag(Integer.valueOf(i));
                if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                    holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.normal_recommend_options_mtext_bg_color));
                } else {
                    holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.theme_recommend_options_mtext_bg_color));
                }
                SpannableStringBuilder str = new SpannableStringBuilder();

                // The option's content list is rendered by the custom text view, as the child
                // content is above.
                holder.mTextView.setMText(options.get(i).getContentList());
                child.setTag(holder);
                linear.addView(child);
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public static class GroupHolder {
        public TextView title;
        public ImageView indicator;
    }

    public static class ChildHolder {
        public LinearLayout recomend_content_panel;
        public MTextView recomend_content_mtextview;

        public LinearLayout recomend_option_panel;
    }

    /**
     * The child list starts empty, so getChildrenCount works even when no children were added.
     */
    public static class GroupItem {
        public String title;
        public int is_expanded;
        public int should_show_answer;
        public List<ChildItem> items = new ArrayList<ChildItem>();
    }

    /**
     * Content is handed to MTextView as-is; options must be a list, possibly empty, since
     * getChildType calls size() on it.
     */
    public static class ChildItem {
        public ArrayList<SourceType> content;
        public ArrayList<Option> options;
    }
}
