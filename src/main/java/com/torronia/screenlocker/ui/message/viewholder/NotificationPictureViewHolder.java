/*
 * Row holder for a notification that can carry a picture. Besides MessageViewHolder's views it
 * finds the picture, its frame layout and a loading progress bar, along with title, time and two
 * content text views. Nothing is loaded or shown here; the fields are public for the binding code.
 */
package com.torronia.screenlocker.ui.message.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class NotificationPictureViewHolder extends MessageViewHolder {
    public ImageView picture;
    public TextView textContent;
    public TextView title;
    public TextView content;
    public TextView time;
    public FrameLayout pictureLayout;
    public ProgressBar progressBar;
    public NotificationPictureViewHolder(View itemView) {
        super(itemView);
        picture = (ImageView) itemView.findViewById(R.id.item_iv_notification_picture);
        title = (TextView) itemView.findViewById(R.id.item_tv_notification_title);
        time = (TextView) itemView.findViewById(R.id.item_tv_notification_time);
        // content and textContent use different IDs, item_tv_msg_content and
        // item_tv_msg_text_content, so one layout can hold both text areas.
        content = (TextView) itemView.findViewById(R.id.item_tv_msg_content);
        textContent = (TextView) itemView.findViewById(R.id.item_tv_msg_text_content);
        pictureLayout = (FrameLayout) itemView.findViewById(R.id.item_notification_pic_layout);
        progressBar = (ProgressBar) itemView.findViewById(R.id.item_pb_loading);
    }
}
