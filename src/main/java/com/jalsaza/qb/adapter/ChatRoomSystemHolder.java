/*
 * Caches the time text, layout, avatar and name of one system row in the chat room list, along
 * with its ChatRoomAdapter.
 */
package com.jalsaza.qb.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.widget.CircleImageView;

final class ChatRoomSystemHolder {

    TextView timeText;
    
    RelativeLayout layout;
    CircleImageView avatar;
    TextView nameText;
    
    final ChatRoomAdapter adapter;
    ChatRoomSystemHolder(ChatRoomAdapter adapter) {
        this.adapter = adapter;
    }
    
}
