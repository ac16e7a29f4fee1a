/*
 * Holder for push notification rows (priority 7). It keeps a picture, title, time, two content
 * text views, the FrameLayout around the picture and a loading ProgressBar. Only lookups happen
 * here; showing, hiding and filling these views is left to the code that binds the row.
 */
package com.torronia.screenlocker.ui.message.adapter.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class MsgPushNotificationLRViewHolder extends LRViewHolder {

    public ImageView picture;
    public TextView title;
    public TextView time;
    public TextView content;
    public TextView textContent;
    public FrameLayout pictureLayout;
    public ProgressBar loadingBar;

    public MsgPushNotificationLRViewHolder(View v) {
        super(v);

        picture = (ImageView) v.findViewById(R.id.item_iv_notification_picture);
        title = (TextView) v.findViewById(R.id.item_tv_notification_title);
        time = (TextView) v.findViewById(R.id.item_tv_notification_time);
        // content shares the item_tv_msg_content id used by the default and weather holders, while
        // textContent is a separate view in this layout.
        content = (TextView) v.findViewById(R.id.item_tv_msg_content);
        textContent = (TextView) v.findViewById(R.id.item_tv_msg_text_content);
        // pictureLayout and loadingBar let the binder toggle the picture area and its spinner
        // while an image loads.
        pictureLayout = (FrameLayout) v.findViewById(R.id.item_notification_pic_layout);
        loadingBar = (ProgressBar) v.findViewById(R.id.item_pb_loading);
    }
}
