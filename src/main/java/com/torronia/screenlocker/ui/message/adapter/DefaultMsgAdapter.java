/*
 * Maps messages to RecyclerView rows. getMessage treats an optional music message as position 0
 * and serves the rest of the list in reverse order. getItemViewType picks a row type from the
 * music slot or the message priority, and createMessageViewHolder inflates the matching layout and
 * holder for that type. musicMessage, messages and ensureMessageList come from BaseMsgAdapter.
 * Positions passed to getItemViewType must be below the message count, plus one when music exists,
 * because getMessage returns null past that.
 */
package com.torronia.screenlocker.ui.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.message.adapter.viewholder.LRViewHolder;
import com.torronia.screenlocker.ui.message.adapter.viewholder.MsgAdLRViewHolder;
import com.torronia.screenlocker.ui.message.adapter.viewholder.MsgDefaultLRViewHolder;
import com.torronia.screenlocker.ui.message.adapter.viewholder.MsgMusicLRViewHolder;
import com.torronia.screenlocker.ui.message.adapter.viewholder.MsgPushNotificationLRViewHolder;
import com.torronia.screenlocker.ui.message.adapter.viewholder.MsgWeatherLRViewHolder;
import com.torronia.screenlocker.ui.message.parser.model.KMessage;

public class DefaultMsgAdapter extends BaseMsgAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // A music message takes row 0 and shifts every other message down by one.
        boolean hasMusic = musicMessage == null ? false : true;

        //处理音乐
        if (position == 0 && hasMusic)
            return 1;

        // Priority 5 gives the ad row (2), 6 the weather row (3) and 7 the push notification row
        // (4); any other priority gives the default swipe row (0).
        switch (getMessage(position).getPriority()) {
            case 5: return 2;
            case 6: return 3;
            case 7: return 4;
            default: return 0;
        }
    }

    /**
     * These type numbers must match getItemViewType. Type 0 and any unknown type fall to the
     * default swipe layout. Passing parent with attachToRoot false gives the row its layout params
     * while RecyclerView attaches it later.
     */
    public LRViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_notification_music, parent, false);
            return new MsgMusicLRViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_notification_ad, parent, false);
            return new MsgAdLRViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.item_notification_weather, parent, false);
            return new MsgWeatherLRViewHolder(view);
        } else if (viewType == 4) {
            View v = inflater.inflate(R.layout.item_push_notification, parent, false);
            return new MsgPushNotificationLRViewHolder(v);
        } else {
            View view = inflater.inflate(R.layout.item_notification_swipe, parent, false);
            return new MsgDefaultLRViewHolder(view);
        }
    }

    @Override
    public KMessage getMessage(int position) {
        ensureMessageList();

        boolean hasMusic = musicMessage == null ? false : true;

        if (position == 0 && hasMusic)
            return musicMessage;

        // Example: with music and 3 messages, positions 1, 2 and 3 map to indices 2, 1 and 0.
        // Without music, position 0 maps to index 2. Either way the last list element shows first.
        if (position < messages.size() + (hasMusic ? 1 : 0))
            return messages.get(messages.size() - position - 1 + (hasMusic ? 1 : 0));
        // Positions past the end yield null.
        return null;
    }

}
