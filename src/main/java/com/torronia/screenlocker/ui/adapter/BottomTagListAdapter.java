/*
 * Shows a row of tag cards followed by a final "more" card, five items at most in all. The last
 * position is always the "more" type, so at most four tags show. Each tag card gets its
 * description, a rounded image loaded by Glide from the tag's URL and name, and a background color
 * picked at random per position and then kept. Clicks go to the listener: onTagClick for a tag and
 * onMoreClick for the "more" card.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.TagGsonBean;
import com.torronia.screenlocker.data.config.Global;
import com.torronia.screenlocker.ui.views.anima.transformer.RoundTransformation2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BottomTagListAdapter extends RecyclerView.Adapter {

    private List<TagGsonBean> tags;
    private LayoutInflater inflater;
    /**
     * The cap includes the "more" item.
     */
    private final int maxItemCount = 5;

    private final int typeItem = 0;
    private final int typeMore = 1;

    private IBottomTagListener listener;

    private int iconWidth;
    private int iconHeight;

    /**
     * Background color per position, appended as the list of bound positions grows.
     */
    private List<Integer> backgroundColors = new ArrayList<>();

    public BottomTagListAdapter(IBottomTagListener listener) {
        this.listener = listener;
    }

    public void setTags(List<TagGsonBean> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Tags plus a trailing "more" item, capped at maxItemCount
        int total = tags != null ? 1 + tags.size() : 1;
        // For example, 10 tags give min(11, 5) = 5 items, positions 0 to 3 being tags and 4
        // "more"; 2 tags give 3 items; a null list gives only the "more" item.
        return Math.min(total, maxItemCount);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always "more", so when tags overflow, the "more" card takes the
        // fifth slot.
        if (position == getItemCount() - 1) {
            return typeMore;
        } else {
            return typeItem;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder) holder, position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;
        private TextView titleView;

        MyViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.item_iv_pic);
            titleView = (TextView) itemView.findViewById(R.id.item_tv_title);
        }
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == typeMore) {
            View itemView = inflater.inflate(R.layout.item_bottom_tag_more, parent, false);
            return new MyViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.item_bottom_tag, parent, false);
            return new MyViewHolder(itemView);
        }
    }

    public void bindItem(MyViewHolder holder, int position) {
        final TagGsonBean tag = getTag(position);

        // The size is read once from resources on the first bind and used for both sides, making
        // the image square.
        if (iconWidth == 0 || iconHeight == 0) {
            iconWidth = iconHeight = PGApp.getContext().getResources().getDimensionPixelOffset(R.dimen.bottom_tag_size);
        }
        // Appends one random color when the list holds no more than position entries; after that
        // an index keeps its color on later binds.
        if (backgroundColors.size() <= position) {
            int colorsIndex = new Random().nextInt(Global.WP_BG_COLORS.length);
            backgroundColors.add(Global.WP_BG_COLORS[colorsIndex]);
        }
        if (tag != null) {
            holder.titleView.setText(tag.getDesc());
            Glide.with(PGApp.getContext())
                    .load(tag.getUrl() + tag.getName())
                    .transform(new BitmapTransformation[]{new RoundTransformation2(PGApp.getContext(), iconWidth, iconHeight)})
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.picView);
            // Entries of WP_BG_COLORS are used here as resource ids.
            holder.itemView.setBackgroundResource(backgroundColors.get(position));
        }
        // A null tag means this is the "more" card, so the click goes to onMoreClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tag != null) {
                    if (listener != null) {
                        listener.onTagClick(tag);
                    }
                } else {
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                }
            }
        });
    }

    private TagGsonBean getTag(int position) {
        int type = getItemViewType(position);
        if (type == typeMore) {
            return null;
        } else {
            // Reached only for positions before the last, which exist only when tags is non-null,
            // so the index is always within the list.
            return tags.get(position);
        }
    }

    public interface IBottomTagListener {
        void onTagClick(TagGsonBean bean);

        void onMoreClick();
    }
}
