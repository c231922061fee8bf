/*
 * Caches a chat text row's avatar, name, time and message views along with its left and right
 * bubble layouts for the owning ChatRoomAdapter.
 */
package com.jalsaza.qb.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.widget.CircleImageView;

final class ChatRoomTextHolder {
    
    final ChatRoomAdapter adapter;
    CircleImageView avatarImage;
    TextView nameText;
    TextView timeText;
    LinearLayout leftBubble;
    LinearLayout rightBubble;
    TextView messageText;

    ChatRoomTextHolder(final ChatRoomAdapter adapter) {
        this.adapter = adapter;
    }
}
