/*
 * Shows tags in a RecyclerView as fixed-size cards. Each card has the tag's description, a rounded
 * picture that Glide loads from the tag's url joined to its name, and a background color picked at
 * random once per position and kept in bgColors. createItemHolder inflates each card and sizes it
 * from the constructor's width and height; bindItem fills the card and opens WallpaperListActivity
 * for that tag on click. setTags swaps in the whole list and redraws, and getItemCount reports the
 * count to the listener each time it is asked.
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
import com.torronia.screenlocker.ui.activity.WallpaperListActivity;
import com.torronia.screenlocker.ui.views.anima.transformer.RoundTransformation2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TagListAdapter extends RecyclerView.Adapter {

    private List<TagGsonBean> tags = new ArrayList<>();
    private IWallpaperAdapterListener listener;
    private LayoutInflater inflater;
    private int itemWidth;
    private int itemHeight;

    private List<Integer> bgColors = new ArrayList<>();

    /**
     * Expects {width, height}; a null array or one of any other length leaves both at 0, and every
     * inflated card is then given that size.
     */
    public TagListAdapter(int[] size) {
        if (size != null && size.length == 2) {
            itemWidth = size[0];
            itemHeight = size[1];
        }
    }

    public void setTags(List<TagGsonBean> tags) {
        if (tags != null) {
            this.tags = tags;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        // RecyclerView asks for the count often, so onCountChanged can fire many times with the
        // same value.
        int count = tags == null ? 0 : tags.size();
        if (listener != null) {
            listener.onCountChanged(count);
        }
        return count;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView picture;
        private TextView title;

        public MyViewHolder(View view) {
            super(view);
            picture = (ImageView) view.findViewById(R.id.item_iv_pic);
            title = (TextView) view.findViewById(R.id.item_tv_title);
        }
    }


    public interface IWallpaperAdapterListener {
        void onCountChanged(int count);
    }


    public MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        View itemView = inflater.inflate(R.layout.item_tag, parent, false);
        // The size is forced after inflation so every card matches the constructor's dimensions
        // whatever the layout file says.
        itemView.getLayoutParams().height = itemHeight;
        itemView.getLayoutParams().width = itemWidth;

        return new MyViewHolder(itemView);
    }

    public void bindItem(MyViewHolder holder, int position) {
        final TagGsonBean tag = tags.get(position);
        if (tag != null) {
            holder.title.setText(tag.getDesc());
            Glide.with(PGApp.getContext())
                    .load(tag.getUrl() + tag.getName())
                    .transform(new RoundTransformation2(PGApp.getContext(), itemWidth, itemHeight))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.picture);
        }
        // Each position keeps a randomly picked background color once assigned
        if (bgColors.size() <= position){
            // A color is appended only when the list is too short for this position, and only one
            // per call. With three stored colors, binding position 3 stores and uses a fourth.
            // Binding position 5 instead stores the new color at index 3, and the check below then
            // leaves the background unchanged.
            bgColors.add(Global.WP_BG_COLORS[new Random().nextInt(Global.WP_BG_COLORS.length)]);
        }
        if (bgColors.size() > position){
            holder.itemView.setBackgroundResource(bgColors.get(position));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperListActivity.start(PGApp.getContext(), tag);
            }
        });
    }

}
