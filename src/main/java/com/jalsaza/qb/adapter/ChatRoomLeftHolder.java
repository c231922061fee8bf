/*
 * Caches the time, avatar, name and content views and both layouts of one chat row, together with
 * the ChatRoomAdapter that owns it.
 */
package com.jalsaza.qb.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.widget.CircleImageView;

final class ChatRoomLeftHolder {

    TextView timeText;
    LinearLayout leftLayout;
    CircleImageView avatar;
    TextView nameText;
    LinearLayout rightLayout;
    TextView contentText;
    
    final ChatRoomAdapter adapter;
    ChatRoomLeftHolder(ChatRoomAdapter adapter) {
        this.adapter = adapter;
    }
    
}
