/*
 * Runs a feedback chat that loads history page by page from a server, sends the user's text, marks
 * messages read and appends messages pushed over the event bus. Each network action goes through
 * the handler. onCreate, pull-to-refresh, the retry button and the send button each post a message
 * code, and the handler builds an ApiRequest for it. The request callbacks read and update the
 * shared message list, the adapter over it, the paging cursor lastFid and the hasMoreHistory flag.
 * A successful history load posts MARK_READ itself. A text watcher caps input at 200 characters,
 * and the activity registers on the bus in onCreate and unregisters in onDestroy, keeping the
 * application's chatRoomAlive flag in step.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseThemeActivity;
import com.jalsaza.qb.adapter.ChatRoomAdapter;
import com.jalsaza.qb.callback.TagPauser;
import com.jalsaza.qb.entity.ChatData;
import com.jalsaza.qb.entity.ChatEntity;
import com.jalsaza.qb.entity.NewMsg;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.msg.MsgListView;
import com.jalsaza.widget.msg.MsgListViewListener;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * Also the list's refresh listener through onRefresh, the click and touch listener for the bar,
 * retry button and list, and the TagPauser passed to the adapter.
 */
public class ChatRoomActivity extends BaseThemeActivity implements
        OnClickListener, OnTouchListener, TagPauser, MsgListViewListener {

    /**
     * Message codes for handler; each one selects a single kind of request in handleMessage.
     */
    private static final int REFRESH_MSG = 0;
    private static final int SEND_MSG = 1;
    private static final int MARK_READ = 2;
    /**
     * Limit enforced by mEditCallback, counted as Editable length, which is UTF-16 chars.
     */
    private static final int MAX_INPUT_LEN_CHAR = 200;

    /**
     * Kept for the anonymous callbacks and listeners, where this would not mean the activity.
     */
    Context context = this;

    @InjectView(R.id.chat_msg_et)EditText chatMsgET;
    @InjectView(R.id.chat_send_btn)Button chatSendBtn;
    @InjectView(R.id.chat_msg_list)
    MsgListView msgListView;
    @InjectView(R.id.bar_title)
    TextView mBarTitle;
    @InjectView(R.id.bar_back)
    Button mBackBtn;
    @InjectView(R.id.chat_top_text_view)
    TextView chatTopMsg;
    @InjectView(R.id.no_network_layout)
    FrameLayout noNetWork;
    @InjectView(R.id.refresh_again)
    ImageButton refreshBtn;
    @InjectView(R.id.loading_layout)
    FrameLayout loading; // 加载动画
    @InjectView(R.id.chat_layout)
    RelativeLayout msgLayout;
    @InjectView(R.id.chat_send_layout)
    LinearLayout chatSendLayout;

    /**
     * Starts true, so the first REFRESH_MSG sends a request. Each successful load recomputes it,
     * and once it is false a refresh only shows a toast.
     */
    boolean hasMoreHistory = true;
    String apiBase;
    String lastFid = ""; // 记录上次拉取的最后一条消息的fid

    /**
     * Holds only the latest request; every handler case overwrites it.
     */
    ApiRequest pendingRequest;

    /**
     * Kept in display order: history pages go to the front, and sent and pushed messages go to the
     * end. The adapter holds this same list, so it is changed in place and never replaced.
     */
    ArrayList<ChatEntity> messages;

    ChatRoomAdapter adapter;

    /**
     * Created on the thread that constructs the activity, so handleMessage runs there, one message
     * at a time. Because posts are queued, the REFRESH_MSG from onCreate runs only after onCreate
     * has created messages and adapter.
     */
    Handler handler = new Handler() {

        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_MSG: // 拉取反馈及回复
                    if (hasMoreHistory) {
                        // Asks for a page of length 10 relative to prev_fid in descending order;
                        // an empty lastFid on the first load sends an empty prev_fid.
                        pendingRequest = new ApiRequest(context,
                                new RequestCallback() {

                                    public final RequestParams getRequestParams() {
                                        RequestParams params = new RequestParams();
                                        params.add("length", "10");
                                        params.add("prev_fid", lastFid);
                                        params.add("order_dir", "desc");

                                        return params;
                                    }

                                    public final String getUrl() {
                                        return UrlBuilder.build(apiBase, "feedback/list");
                                    }

                                    public final void onRequestStart() {
                                    }

                                    public final void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                        // Parsed loosely first, so the status can be read without
                                        // binding data to ChatData. Only status 1 is parsed again
                                        // with the typed token; any other status leaves the screen
                                        // as it is.
                                        ResultObject tmpResult = GsonHolder.gson.fromJson(responseBody,
                                                new TypeToken<ResultObject<Object>>() {
                                                }.getType());
                                        if (1 == tmpResult.getStatus()) {
                                            ResultObject<ChatData> finalResult = GsonHolder.gson.fromJson(responseBody,
                                                    new TypeToken<ResultObject<ChatData>>() {
                                                    }.getType());

                                            if (finalResult.getData().getData().size() > 0) {
                                                int oldCount = adapter.getCount();
                                                ChatData newData = finalResult.getData();
                                                ArrayList<ChatEntity> newChatMessage = newData.getData();
                                                // The page is put in reverse at the front of the
                                                // list. messages is cleared, the page is added from
                                                // its last element to its first, and the earlier
                                                // contents are added back. With the list holding [c,
                                                // d] and a page [b, a], the result is [a, b, c, d].
                                                // Every fid added is passed to markFidHandled.
                                                ArrayList<ChatEntity> tmp = (ArrayList) messages.clone();
                                                messages.clear();
                                                for (int i = newChatMessage.size() - 1; i >= 0; i--) {
                                                    messages.add(newChatMessage.get(i));
                                                    QBApplication.markFidHandled(newChatMessage.get(i).getFid());
                                                }
                                                if (tmp.size() > 0) {
                                                    for (int i = 0; i < tmp.size(); i++) {
                                                        messages.add(tmp.get(i));
                                                    }
                                                }
                                                // 记录最后一条
                                                lastFid = finalResult.getData().getData().get(newData.getData().size() - 1).getFid();
                                                adapter.notifyDataSetChanged();
                                                // Keeps the view near where it was: the selection is
                                                // the new count minus the old count minus one. Going
                                                // from 10 to 20 rows selects row 9, the last of the
                                                // rows just inserted.
                                                msgListView.setSelection(adapter.getCount() - oldCount - 1);
                                            }

                                            // More history is assumed only while the page is
                                            // non-empty and min_id is below the page's last fid
                                            // read as an integer. An empty page ends paging, and
                                            // the fid must parse as a decimal integer here.
                                            if (finalResult.getData().getData().size() > 0 && finalResult.getData().getMin_id() < Integer.valueOf(finalResult.getData().getData().get(finalResult.getData().getData().size() - 1).getFid())) {
                                                hasMoreHistory = true;
                                            } else {
                                                hasMoreHistory = false;
                                            }
                                            // Ends the list's pull-to-refresh state after every
                                            // status-1 load, including an empty one.
                                            msgListView.stopRefresh();

                                            // 标记已读: feedback/read up to the newest message,
                                            // which also clears the unread count
                                            handler.sendMessage(handler.obtainMessage(MARK_READ));

                                            // 标让对话框显示
                                            loading.setVisibility(View.GONE);
                                            // The chat appears only after a successful load. The
                                            // failure paths below do the reverse and show the
                                            // retry layout.
                                            noNetWork.setVisibility(View.GONE);
                                            msgLayout.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // A failed or unreachable load hides the chat and shows
                                    // noNetWork. Its refresh_again button posts REFRESH_MSG again
                                    // through onClick.
                                    public final void onFailure(int statusCode, String content) {
                                        msgListView.stopRefresh();
                                        loading.setVisibility(View.GONE);
                                        noNetWork.setVisibility(View.VISIBLE);
                                        msgLayout.setVisibility(View.GONE);
                                    }

                                    public final void onNetworkUnavailable() {
                                        msgListView.stopRefresh();
                                        loading.setVisibility(View.GONE);
                                        noNetWork.setVisibility(View.VISIBLE);
                                        msgLayout.setVisibility(View.GONE);
                                    }

                                    public final boolean isPost() {
                                        return false;
                                    }

                                });
                        pendingRequest.request();
                    } else {
                        // Paging has ended, but the refresh indicator is still stopped so the list
                        // does not stay in its loading state.
                        ToastUtils.showShortToast(context, "没有更多数据来了");
                        msgListView.stopRefresh();
                    }
                    break;
                case SEND_MSG: // 发送消息
                    // Only empty text is rejected here. Text made only of spaces passes this
                    // check, though the watcher keeps the send button disabled for it.
                    if (!TextUtils.isEmpty(chatMsgET.getText().toString())) {
                        // Input stays locked until the request ends. getRequestParams and onSuccess both
                        // read the text at that time, so the text must not change in between.
                        chatMsgET.setEnabled(false);
                        chatSendBtn.setEnabled(false);
                        pendingRequest = new ApiRequest(context,
                                new RequestCallback() {

                                    public final RequestParams getRequestParams() {

                                        RequestParams params = new RequestParams();
                                        params.put("data", chatMsgET.getText().toString());
                                        params.put("phone_name", Build.MODEL);
                                        params.put("os_version", Build.VERSION.RELEASE);
                                        params.put("screen_info", "" + CommonUtils.getScreenSizeString(context));

                                        return params;
                                    }

                                    public final String getUrl() {
                                        return UrlBuilder.build(apiBase, "feedback");
                                    }

                                    public final void onRequestStart() {
                                    }

                                    public final void onSuccess(int statusCode, Header[] headers, String responseBody) {

                                        // The sent message is shown locally with the current time
                                        // in seconds and no fid. MARK_READ looks for the newest
                                        // message that has a fid, so it skips these.
                                        ChatEntity chatMessage = new ChatEntity();
                                        chatMessage.setCreated(System.currentTimeMillis() / 1000);
                                        chatMessage.setFrom_user(true);
                                        chatMessage.setContent(chatMsgET.getText().toString());
                                        appendMessage(chatMessage);

                                        // Clearing the text runs the watcher, which hides the send
                                        // row. The send button stays disabled until new text is
                                        // typed.
                                        chatMsgET.setText("");
                                        chatMsgET.setEnabled(true);
                                        chatSendBtn.setEnabled(false);
                                        msgListView.setSelection(adapter.getCount() - 1);
                                    }

                                    // On failure the text is kept and input is unlocked, so the
                                    // same message can be sent again.
                                    public final void onFailure(int statusCode, String responseBody) {
                                        ToastUtils.showShortToast(context, "发送失败");
                                        chatSendBtn.setEnabled(true);
                                        chatMsgET.setEnabled(true);
                                    }

                                    public final void onNetworkUnavailable() {
                                        ToastUtils.showShortToast(context, "网络链接失败");
                                        chatSendBtn.setEnabled(true);
                                        chatMsgET.setEnabled(true);
                                    }

                                    public final boolean isPost() {
                                        return true;
                                    }

                                });
                        pendingRequest.request();
                    } else {
                        ToastUtils.showShortToast(context, "没有内容，反馈");
                    }

                    break;
                case MARK_READ:
                    // Skipped when nothing is unread, so no request is made.
                    if (app.unreadCount > 0) {
                        pendingRequest = new ApiRequest(context,
                                new RequestCallback() {

                                    public final RequestParams getRequestParams() {
                                        RequestParams params = new RequestParams();
                                        // Marks read up to the newest loaded message that has a
                                        // fid.
                                        String fid = null;
                                        // Scans back from the newest message until it finds a
                                        // non-empty fid; if no message has one, fid stays null.
                                        for (int i = messages.size() - 1; i >= 0 && TextUtils.isEmpty(fid); i--) {
                                            fid = messages.get(i).getFid();
                                        }
                                        params.put("fid", fid);

                                        return params;
                                    }

                                    public final String getUrl() {
                                        return UrlBuilder.build(apiBase, "feedback/read");
                                    }

                                    public final void onRequestStart() {
                                    }

                                    public final void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                        ResultObject tmpResult = GsonHolder.gson.fromJson(responseBody,
                                                new TypeToken<ResultObject<Object>>() {
                                                }.getType());
                                        // The count is reset only on status 1. Otherwise it stays
                                        // above zero, and the next successful history load tries
                                        // again.
                                        if (1 == tmpResult.getStatus()) {
                                            // 标记已读
                                            app.setUnreadCount(0);
                                        }
                                    }

                                    // Failures are ignored here and leave the unread count
                                    // unchanged.
                                    public final void onFailure(int statusCode, String responseBody) {
                                    }

                                    public final void onNetworkUnavailable() {
                                    }

                                    public final boolean isPost() {
                                        return true;
                                    }

                                });
                        pendingRequest.request();
                    }
                    break;
            }
        }
    };

    /**
     * Runs on every edit, including the setText calls made after sending and when trimming.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start,
                                            int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start,
                                        int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // Whitespace-only text counts as empty: the send row is hidden and the button
            // disabled.
            if (s.toString().trim().length() > 0) {
                chatSendLayout.setVisibility(View.VISIBLE);
                chatSendBtn.setEnabled(true);
            } else {
                chatSendLayout.setVisibility(View.GONE);
                chatSendBtn.setEnabled(false);
            }
            // Trimming runs after the visibility check, and its own setText enters this watcher
            // again.
            mEditCallback(s);
        }
    };

    /**
     * 编辑框回调
     */
    private void mEditCallback(Editable s) {
        Editable editable = chatMsgET.getText();
        int len = s.length();

        // Cuts text longer than 200 chars back to 200 and keeps the cursor in range. Pasting 5
        // chars at the end of 198 gives 203, with the cursor at 203. The text becomes 200 chars
        // and the cursor moves back by the 3 cut to 200. The nested call sees 200, which is not
        // over the limit, so the chain stops there.
        if (len > MAX_INPUT_LEN_CHAR) {
            // 提示
            ToastUtils.showShortToast(context, "最多输入" + MAX_INPUT_LEN_CHAR + "个文字！");

            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            int excess = len - MAX_INPUT_LEN_CHAR;
            // A selection end below the excess, including -1 when there is no selection, would
            // give a negative cut start, so the cut is taken from the end instead. With 203 chars
            // and the cursor at 1, the last 3 chars are dropped and the cursor goes to 200.
            if (selEndIndex < excess) {
                selEndIndex = len;
            }
            // 截取新字符串: the excess is cut from just before the cursor, where the new input ends
            String newStr = str.substring(0, selEndIndex - excess) + str.substring(selEndIndex);
            selEndIndex -= excess;
            // setText replaces the content and resets the cursor, so the text is read again and
            // the cursor is set on it.
            chatMsgET.setText(newStr);
            editable = chatMsgET.getText();

            // 设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);
        }
    }

    /**
     * Only queues SEND_MSG; the emptiness check and input locking happen in the handler.
     */
    private OnClickListener sendClickListener = new OnClickListener() {

        @Override
        public final void onClick(View v) {
            handler.sendMessage(handler.obtainMessage(SEND_MSG));
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);

        // Fills the @InjectView fields through the generated injector. It must follow
        // setContentView so the views already exist.
        ButterKnife.inject(this, this);

        // Base URL for all three requests. It is set before the queued REFRESH_MSG runs.
        apiBase = appPrefs.getMainUrl();

        // Queued rather than run now, so it starts after onCreate returns, once messages and
        // adapter below exist.
        handler.sendMessage(handler.obtainMessage(REFRESH_MSG));

        final Intent intent = this.getIntent();
        // A chat_msg extra replaces the banner text; otherwise the text depends on the stored exam
        // level.
        if (!TextUtils.isEmpty(intent.getStringExtra("chat_msg"))) {
            chatTopMsg.setText(intent.getStringExtra("chat_msg"));
        } else {
            if (appPrefs.getMiddleOrHeight().equals("中考")) {
                chatTopMsg.setText("欢迎加入中考学生群:100000000");
            } else {
                chatTopMsg.setText("欢迎加入高考学生群:100000001");
            }
        }

        // 设置头
        mBarTitle.setText(getResources().getString(R.string.feedback_title));
        mBackBtn.setOnClickListener(this);

        msgListView = (MsgListView) findViewById(R.id.chat_msg_list);
        msgListView.setOnTouchListener(this);

        chatMsgET.addTextChangedListener(inputWatcher);
        chatSendBtn.setOnClickListener(sendClickListener);
        refreshBtn.setOnClickListener(this);

        // Shared with the adapter; every later change is made to this same list.
        messages = new ArrayList<ChatEntity>();

        adapter = new ChatRoomAdapter(context, messages, this);
        // Loading at the bottom is off, so history is fetched only by pull-to-refresh through
        // onRefresh.
        msgListView.setPullLoadEnable(false);
        msgListView.setViewListener(this);
        msgListView.setAdapter(adapter);
        msgListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (app.unreadCount > 0 && adapter.getCount() > 0) {
                    msgListView.getLastVisiblePosition();
                    adapter.getCount();
                }
            }
        });

        // Registering starts onNewMsg deliveries; onDestroy undoes both this line and the flag.
        QBApplication.bus.register(this);
        app.chatRoomAlive = true;

        // When set, leaving this screen opens MainActivity. onNewMsg can also set it later.
        returnToMain = getIntent().getBooleanExtra("msgReturnFlag", false);

        // The span over index 0 to 1 draws the comment icon in place of the first leading space.
        SpannableString ss = new SpannableString("  我要吐槽…");
        Drawable d = getResources()
                .getDrawable(R.drawable.theme_comment_icon);
        // A Drawable with empty bounds draws nothing, so it is sized to its intrinsic width and
        // height.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());// 设置边界
        ss.setSpan(new com.jalsaza.widget.span.IconSpan(d), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        chatMsgET.setHint(ss);

    }

    private boolean returnToMain = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back either opens MainActivity, when returnToMain is set, or just finishes. The key
        // never reaches super, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (returnToMain) {
                Intent intent = new Intent();
                intent.setClass(ChatRoomActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.left_enter, R.anim.exit_out_right);
            } else {
                finish();
            }

            overridePendingTransition(R.anim.left_enter, R.anim.exit_out_right);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Used for sent and pushed messages. It refreshes the adapter, then scrolls to the newest row.
     */
    private void appendMessage(ChatEntity chatMessage) {
        messages.add(chatMessage);
        adapter.notifyDataSetChanged();
        msgListView.setSelection(adapter.getCount() - 1);
    }

    /**
     * Called by the list on pull-to-refresh; it takes the same REFRESH_MSG path as the first load.
     */
    @Override
    public final void onRefresh() {
        handler.sendMessage(handler.obtainMessage(REFRESH_MSG));
    }

    @Override
    public void onClick(View v) {
        // The title-bar back button mirrors onKeyDown, and refresh_again retries the history load.
        switch (v.getId()) {
            case R.id.bar_back:

                if (returnToMain) {
                    Intent intent = new Intent();
                    intent.setClass(ChatRoomActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.left_enter, R.anim.exit_out_right);
                } else {
                    finish();
                    overridePendingTransition(R.anim.left_enter, R.anim.exit_out_right);
                }
                break;
            case R.id.refresh_again:
                handler.sendMessage(handler.obtainMessage(REFRESH_MSG));
                break;
        }
    }

    private float downX = 0;
    private float downY = 0;
    private float upX = 0;
    private float upY = 0;

    /**
     * Records coordinates, and lifting a finger on the list hides the soft keyboard. Returning
     * false lets the list still scroll and handle taps.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.chat_msg_list:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        upX = event.getX();
                        upY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();
                        // 隐藏软键盘
                        if (context != null && chatMsgET != null) {
                            InputMethodManager imm = (InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(chatMsgET.getWindowToken(), 0);
                            }
                        }
                        break;
                }
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        QBApplication.bus
                .unregister(this);
        app.chatRoomAlive = false;

        super.onDestroy();
    }

    /**
     * Otto delivers every object posted on the bus here; only a String other than "refresh" and
     * "close" is a message. This method posts "refresh" itself, so its own post is never parsed
     * as a message, and "close" is what logout posts.
     */
    @Subscribe
    public void onNewMsg(Object event) {
        // The payload is JSON parsed as NewMsg; non-String events and the two control strings are
        // skipped.
        if (event instanceof String && !"refresh".equals(event) && !"close".equals(event)) {
            NewMsg newChatMessage = GsonHolder.gson.fromJson((String) event, new TypeToken<NewMsg>() {
            }.getType());
            // Every fid shown is passed to markFidHandled, both here and in the history path.
            QBApplication.markFidHandled(newChatMessage.getChatMsg().getFid());

            // A message for the receiver makes back navigation open MainActivity.
            if (newChatMessage.isReceiver) {
                returnToMain = true;
            }

            // Copies the pushed fields into a new entry, fid included, so a later MARK_READ can
            // find it.
            ChatEntity chatMessage = new ChatEntity();
            chatMessage.setCreated(newChatMessage.getChatMsg().getCreated());
            chatMessage
                    .setFrom_user(newChatMessage.getChatMsg().isFrom_user());
            chatMessage.setQid(newChatMessage.getChatMsg().getQid());
            chatMessage.setLink(newChatMessage.getChatMsg().getLink());
            chatMessage
                    .setResponder(newChatMessage.getChatMsg().getResponder());
            chatMessage.setContent(newChatMessage.getChatMsg().getContent());
            chatMessage.setFid(newChatMessage.getChatMsg().getFid());
            chatMessage.setQuestion(newChatMessage.getChatMsg().getQuestion());
            appendMessage(chatMessage);

            // 标记已读
            app.setUnreadCount(0);

            QBApplication.bus.post("refresh");
        }
    }

    @Override
    public final void pauseTag(Object chatEntity) {
        // The argument must be a ChatEntity; the cast is unchecked. A link takes precedence over a
        // question, and an entry with neither does nothing.
        ChatEntity cmEntity = (ChatEntity) chatEntity;
        Intent intent = new Intent();

        if (null != cmEntity.getLink()) {
            if (cmEntity.getLink().getUrl().equals("app://rating")) {
                // 启动系统应用商店进入本应用页面
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("market://details?id="
                        + app.getPackageName()));
                startActivity(rateIntent);
            } else {
                intent.setClass(context, WebSiteActivity.class);
                intent.putExtra("url", cmEntity.getLink().getUrl());
                startActivity(intent);
            }
            overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
        } else if (null != cmEntity.getQuestion()) {
            // Opens the question in analysis mode, marked as coming from feedback and carrying the
            // entry's fid.
            intent.setClass(context, AnswerQuestionActivity.class);
            intent.putExtra("analy_yes_or_no", 1); // 解析模式
            intent.putExtra("is_feedback", true);
            intent.putExtra("fid", cmEntity.getFid());
            startActivity(intent);
            overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
        }
    }

}
