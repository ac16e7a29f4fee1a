/*
 * Holder for default notification rows. After LRViewHolder wires the swipe views, it caches the
 * logo, title, time, content and count views for binding.
 */
package com.torronia.screenlocker.ui.message.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class MsgDefaultLRViewHolder extends LRViewHolder {

    public ImageView logo;
    public TextView title;
    public TextView time;
    public TextView content;
    public TextView count;

    public MsgDefaultLRViewHolder(View view) {
        super(view);

        // The casts assume these ids are an ImageView and TextViews. A wrong type throws
        // ClassCastException, and a missing id leaves the field null.
        logo = (ImageView) view.findViewById(R.id.item_iv_msg_logo);
        title = (TextView) view.findViewById(R.id.item_tv_msg_title);
        time = (TextView) view.findViewById(R.id.item_tv_msg_time);
        content = (TextView) view.findViewById(R.id.item_tv_msg_content);
        count = (TextView) view.findViewById(R.id.item_tv_msg_count);
    }

}
