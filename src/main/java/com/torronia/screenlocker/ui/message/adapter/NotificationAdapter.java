/*
 * Maps each row to a layout and view holder by message kind and reads mItems newest first.
 * getItemViewType returns 1 for the music row at position 0, and 2, 3 or 4 for kinds 5, 6 and 7,
 * else 0; createItemHolder inflates the matching layout and holder for that code.
 */
package com.torronia.screenlocker.ui.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.message.viewholder.MessageViewHolder;
import com.torronia.screenlocker.ui.message.viewholder.MessageWithCountViewHolder;
import com.torronia.screenlocker.ui.message.viewholder.MusicViewHolder;
import com.torronia.screenlocker.ui.message.viewholder.NotificationPictureViewHolder;
import com.torronia.screenlocker.ui.message.viewholder.NotificationViewHolder;
import com.torronia.screenlocker.ui.message.viewholder.PlainMessageViewHolder;
import com.torronia.screenlocker.ui.message.parsers.ParsedMessage;

public class NotificationAdapter extends BaseMessageAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        boolean hasMusic = mMusicItem != null;
        if (position == 0 && hasMusic) {
            return 1;
        } else {
            // Looks the message up again for each comparison; kind 5 gives the ad layout, 6
            // weather, 7 push, any other kind the swipeable notification layout.
            return (getMessage(position).getUnreadCount() == 5 ? 2 :
                    getMessage(position).getUnreadCount() == 6 ? 3 :
                            getMessage(position).getUnreadCount() == 7 ? 4 : 0);
        }
    }

    public MessageViewHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        MessageViewHolder holder;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_notification_music, parent, false);
            holder = new MusicViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_notification_ad, parent, false);
            holder = new PlainMessageViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.item_notification_weather, parent, false);
            holder = new NotificationViewHolder(view);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.item_push_notification, parent, false);
            holder = new NotificationPictureViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_notification_swipe, parent, false);
            holder = new MessageWithCountViewHolder(view);
        }
        return holder;
    }

    /**
     * Rows after the music row read mItems from its end, so the newest timestamp comes first.
     * Example with music and 3 items: position 1 gives index 2, position 3 gives index 0, and
     * position 4 is past the end and gives null. Without music, position 0 gives index 2.
     */
    @Override
    public ParsedMessage getMessage(int position) {
        ensureItems();
        boolean hasMusic = mMusicItem != null;
        if (position == 0 && hasMusic) {
            return mMusicItem;
        } else {
            int multi = hasMusic ? 1 : 0;
            return position < mItems.size() + multi ? mItems.get(multi + (mItems.size() -
                    position - 1)) : null;
        }
    }
}
