/*
 * Binds the chat screen's views to the fields of a ChatRoomActivity and releases them again.
 * ButterKnife calls inject once the layout is set. It looks up each view by resource id and casts
 * it to the field's type. reset nulls the same eleven fields, so the activity no longer holds its
 * views. The two methods must stay in step: a field set in one has to be cleared in the other.
 */
package com.jalsaza.qb.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.jalsaza.qb.R;
import com.jalsaza.widget.msg.MsgListView;

/**
 * Generic over T, so a subclass of ChatRoomActivity can be bound by the same code. It writes the
 * activity's package-visible fields directly, so it has to stay in the activity's package.
 */
public class ChatRoomActivity$$ViewInjector<T extends ChatRoomActivity> implements Injector<T> {
  /**
   * Every lookup is required. findRequiredView fails, naming the quoted field, if the id is not
   * under source, and castView fails with the same name if the view has another type. A layout
   * change therefore shows up here rather than as a later null field.
   */
  @Override public void inject(Finder finder, final T target, Object source) {
    target.chatMsgET = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.chat_msg_et, "field 'chatMsgET'"), R.id.chat_msg_et, "field 'chatMsgET'");
    target.chatSendBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.chat_send_btn, "field 'chatSendBtn'"), R.id.chat_send_btn, "field 'chatSendBtn'");
    target.msgListView = (MsgListView) finder.castView((View) finder.findRequiredView(source, R.id.chat_msg_list, "field 'msgListView'"), R.id.chat_msg_list, "field 'msgListView'");
    target.mBarTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.bar_title, "field 'mBarTitle'"), R.id.bar_title, "field 'mBarTitle'");
    target.mBackBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.bar_back, "field 'mBackBtn'"), R.id.bar_back, "field 'mBackBtn'");
    target.chatTopMsg = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.chat_top_text_view, "field 'chatTopMsg'"), R.id.chat_top_text_view, "field 'chatTopMsg'");
    target.noNetWork = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.no_network_layout, "field 'noNetWork'"), R.id.no_network_layout, "field 'noNetWork'");
    target.refreshBtn = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.refresh_again, "field 'refreshBtn'"), R.id.refresh_again, "field 'refreshBtn'");
    target.loading = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.loading_layout, "field 'loading'"), R.id.loading_layout, "field 'loading'");
    target.msgLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.chat_layout, "field 'msgLayout'"), R.id.chat_layout, "field 'msgLayout'");
    target.chatSendLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.chat_send_layout, "field 'chatSendLayout'"), R.id.chat_send_layout, "field 'chatSendLayout'");
  }

  /**
   * Clears every field that inject set, in the same order, so the target keeps no view references.
   */
  @Override public void reset(T target) {
    target.chatMsgET = null;
    target.chatSendBtn = null;
    target.msgListView = null;
    target.mBarTitle = null;
    target.mBackBtn = null;
    target.chatTopMsg = null;
    target.noNetWork = null;
    target.refreshBtn = null;
    target.loading = null;
    target.msgLayout = null;
    target.chatSendLayout = null;
  }
}
