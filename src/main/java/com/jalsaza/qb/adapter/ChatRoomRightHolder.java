/*
 * Caches the time, avatar, name and content views and both layouts of one chat row, together with
 * its ChatRoomAdapter, so the row can be reused.
 */
package com.jalsaza.qb.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.widget.CircleImageView;

final class ChatRoomRightHolder {

    TextView timeText;
    LinearLayout leftLayout;
    CircleImageView avatar;
    TextView nameText;
    LinearLayout rightLayout;
    TextView contentText;
    
    final ChatRoomAdapter adapter;
    ChatRoomRightHolder(ChatRoomAdapter adapter) {
        this.adapter = adapter;
    }
}
