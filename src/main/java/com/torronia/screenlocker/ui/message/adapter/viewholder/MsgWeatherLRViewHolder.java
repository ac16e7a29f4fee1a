/*
 * Holder for weather rows (priority 6). It uses the same logo, title, time and content ids as the
 * default holder but has no count view.
 */
package com.torronia.screenlocker.ui.message.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class MsgWeatherLRViewHolder extends LRViewHolder {

    public ImageView logo;
    public TextView title;
    public TextView time;
    public TextView content;

    public MsgWeatherLRViewHolder(View view) {
        super(view);

        logo = (ImageView) view.findViewById(R.id.item_iv_msg_logo);
        title = (TextView) view.findViewById(R.id.item_tv_msg_title);
        time = (TextView) view.findViewById(R.id.item_tv_msg_time);
        content = (TextView) view.findViewById(R.id.item_tv_msg_content);
    }

}
