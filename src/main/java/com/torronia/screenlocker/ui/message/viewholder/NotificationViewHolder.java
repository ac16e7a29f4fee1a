/*
 * Row holder for a notification that adds a public logo, title, time and content on top of
 * MessageViewHolder. Its IDs match those MessageWithCountViewHolder uses, minus the count view.
 */
package com.torronia.screenlocker.ui.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class NotificationViewHolder extends MessageViewHolder {
    public ImageView logo;
    public TextView title;
    public TextView time;
    public TextView content;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        logo = (ImageView) itemView.findViewById(R.id.item_iv_msg_logo);
        title = (TextView) itemView.findViewById(R.id.item_tv_msg_title);
        time = (TextView) itemView.findViewById(R.id.item_tv_msg_time);
        content = (TextView) itemView.findViewById(R.id.item_tv_msg_content);
    }
}
