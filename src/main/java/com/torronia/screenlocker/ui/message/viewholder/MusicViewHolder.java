/*
 * Row holder for a music entry. On top of MessageViewHolder's views it finds previous, play and
 * next image buttons plus a logo, title and info text, and exposes them as public fields. No
 * listeners are attached here, so button clicks must be wired by whoever binds the holder.
 */
package com.torronia.screenlocker.ui.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class MusicViewHolder extends MessageViewHolder {
    public ImageView prevButton;
    public ImageView playButton;
    public ImageView nextButton;
    public ImageView logo;
    public TextView title;

    public TextView info;

    public MusicViewHolder(View itemView) {
        super(itemView);
        // An ID absent from the layout leaves its field null, since findViewById returns null when
        // nothing matches.
        prevButton = (ImageView) itemView.findViewById(R.id.item_iv_music_pre);
        playButton = (ImageView) itemView.findViewById(R.id.item_iv_music_play);
        nextButton = (ImageView) itemView.findViewById(R.id.item_iv_music_next);
        logo = (ImageView) itemView.findViewById(R.id.item_iv_music_logo);
        title = (TextView) itemView.findViewById(R.id.item_tv_music_title);
        info = (TextView) itemView.findViewById(R.id.item_tv_music_info);
    }
}
