/*
 * Public holder of title, subtitle, badge, value and divider views plus three linear layouts;
 * unlike the other holders shown, it keeps no adapter reference.
 */
package com.jalsaza.qb.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class GenericViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public LinearLayout leftContainer;
    public LinearLayout footerContainer;// 足部
    public TextView badgeView;
    public TextView valueView;
    public TextView valueSubView;
    public View dividerView; // 分割线
    public LinearLayout bottomContainer;// 底部
}
