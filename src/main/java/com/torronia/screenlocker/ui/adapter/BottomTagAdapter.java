/*
 * Shows a short row of tag items followed by a trailing "more" item, with the total capped at
 * maxCount. Each tag shows its description and an image that Glide loads from the tag's URL joined
 * with its name, rounded by a corner transformation. Behind it is a background color picked at
 * random for that position and remembered for later binds. Clicks go to a BottomTagListener: a tag
 * reports itself, and the trailing item calls onMoreClick.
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
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.TagGsonBean;
import com.torronia.screenlocker.data.config.Global;
import com.torronia.screenlocker.ui.views.anima.transformer.RoundCornerTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BottomTagAdapter extends RecyclerView.Adapter {

    private final int typeTag = 0;
    private final int typeMore = 1;
    /**
     * The cap includes the more item, so at most four tags are shown.
     */
    private final int maxCount = 5;

    private List<TagGsonBean> tags;
    private LayoutInflater inflater;
    private BottomTagListener listener;

    private int tagWidth;
    private int tagHeight;
    /**
     * Holds one random color per position. A color is appended the first time a position is bound
     * and then reused, so rebinding keeps the same color.
     */
    private List<Integer> backgroundColors;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTag((TagViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagHolder(parent,viewType);
    }

    public interface BottomTagListener {
        void onMoreClick();
        void onTagClick(TagGsonBean bean);
    }

    public BottomTagAdapter(BottomTagListener listener) {
        backgroundColors = new ArrayList<>();
        this.listener = listener;
    }

    public void setTags(List<TagGsonBean> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    // The last item is always the "more" entry
    @Override
    public int getItemCount() {
        // Example: 10 tags give min(11, 5) = 5 items, with positions 0 to 3 as tags and 4 as more.
        // 2 tags give 3 items, and null tags give only the more item.
        return Math.min(tags == null ? 1 : tags.size() + 1, maxCount);
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? typeMore : typeTag;
    }

    /**
     * Both view types use TagViewHolder; only the inflated layout differs.
     */
    public TagViewHolder createTagHolder(ViewGroup parent, int viewType) {
        if(inflater == null)
            inflater = LayoutInflater.from(parent.getContext());

        TagViewHolder holder;
        if (viewType == typeMore) {
            View view = inflater.inflate(R.layout.item_bottom_tag_more,parent,false);
            holder = new TagViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_bottom_tag,parent,false);
            holder = new TagViewHolder(view);
        }

        return holder;
    }

    public void bindTag(TagViewHolder holder, int position) {
        final TagGsonBean tag = getTagAt(position);

        // The size is read from resources on the first bind. Width and height both take that one
        // dimension and feed the round-corner transformation.
        if(tagWidth == 0 || tagHeight == 0)
            tagWidth = tagHeight = PGApp.getContext().getResources().getDimensionPixelOffset(R.dimen.bottom_tag_size);

        // A list shorter than or equal to the position gets one color appended per call, drawn at
        // random from Global.WP_BG_COLORS.
        if(backgroundColors.size() <= position) {
            backgroundColors.add(Global.WP_BG_COLORS[new Random().nextInt(Global.WP_BG_COLORS.length)]);
        }

        // The more item has a null tag, so it keeps its layout's own image, text and background.
        if(tag != null) {
            holder.titleView.setText(tag.getDesc());
            Glide.with(PGApp.getContext())
                    .load(tag.getUrl() + tag.getName())
                    .transform(new RoundCornerTransformation(PGApp.getContext(),tagWidth,tagHeight))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);
            holder.itemView.setBackgroundResource(backgroundColors.get(position));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tag != null) {
                    if (listener != null)
                        listener.onTagClick(tag);
                } else {
                    if (listener != null)
                        listener.onMoreClick();
                }
            }
        });
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleView;


        TagViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.item_iv_pic);
            titleView = (TextView) itemView.findViewById(R.id.item_tv_title);
        }
    }

    private TagGsonBean getTagAt(int position) {
        // Tags map to list indices directly because the more item comes last; only positions that
        // are not the more item reach tags.get.
        return getItemViewType(position) == typeMore ? null : tags.get(position);
    }
}
