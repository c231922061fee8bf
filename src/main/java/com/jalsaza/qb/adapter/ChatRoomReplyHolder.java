/*
 * Caches a chat reply row's avatar, name, time and message views plus its left and right bubble
 * layouts, tied to the owning ChatRoomAdapter.
 */
package com.jalsaza.qb.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.widget.CircleImageView;

final class ChatRoomReplyHolder {
    final ChatRoomAdapter adapter;
    CircleImageView avatarImage;
    TextView nameText;
    TextView timeText;
    LinearLayout leftBubble;
    LinearLayout rightBubble;
    TextView messageText;

    ChatRoomReplyHolder(final ChatRoomAdapter adapter) {
        this.adapter = adapter;
    }
}
