/*
 * Holder for the music row at position 0. It adds previous, play and next button images plus logo,
 * title and info text to the swipe views. It only finds the views and sets no listeners on the
 * buttons, so whoever binds the row must wire playback.
 */
package com.torronia.screenlocker.ui.message.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class MsgMusicLRViewHolder extends LRViewHolder {

    public ImageView prevButton;
    public ImageView playButton;
    public ImageView nextButton;
    public ImageView logo;
    public TextView title;
    public TextView info;

    public MsgMusicLRViewHolder(View view) {
        super(view);

        // Each id must exist in item_notification_music, or the field stays null.
        prevButton = (ImageView) view.findViewById(R.id.item_iv_music_pre);
        playButton = (ImageView) view.findViewById(R.id.item_iv_music_play);
        nextButton = (ImageView) view.findViewById(R.id.item_iv_music_next);
        logo = (ImageView) view.findViewById(R.id.item_iv_music_logo);
        title = (TextView) view.findViewById(R.id.item_tv_music_title);
        info = (TextView) view.findViewById(R.id.item_tv_music_info);
    }
}
