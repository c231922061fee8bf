/*
 * Caches a chat room image row's avatar, name, time and container views, together with the
 * ChatRoomAdapter that created it.
 */
package com.jalsaza.qb.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.widget.CircleImageView;

final class ChatRoomImageHolder {
    final ChatRoomAdapter adapter;
    CircleImageView avatarImage;
    TextView nameText;
    TextView timeText;
    RelativeLayout container;

    ChatRoomImageHolder(final ChatRoomAdapter adapter) {
        this.adapter = adapter;
    }
}
