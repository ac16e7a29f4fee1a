/*
 * Extends MessageViewHolder with public logo, title, time, content and count views; the
 * constructor only finds them, and filling them is left to the code that binds each row.
 */
package com.torronia.screenlocker.ui.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class MessageWithCountViewHolder extends MessageViewHolder {
    public TextView title;
    public TextView time;
    public TextView content;
    public TextView count;
    public ImageView logo;

    public MessageWithCountViewHolder(View itemView) {
        super(itemView);
        // IDs are searched from itemView, so these views need not be inside the message container.
        logo = (ImageView) itemView.findViewById(R.id.item_iv_msg_logo);
        title = (TextView) itemView.findViewById(R.id.item_tv_msg_title);
        time = (TextView) itemView.findViewById(R.id.item_tv_msg_time);
        content = (TextView) itemView.findViewById(R.id.item_tv_msg_content);
        count = (TextView) itemView.findViewById(R.id.item_tv_msg_count);
    }
}
