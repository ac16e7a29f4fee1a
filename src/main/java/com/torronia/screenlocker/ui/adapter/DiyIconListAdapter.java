/*
 * Feeds a RecyclerView with DiyIcon entries from a list the caller supplies, each shown as a cell
 * a third of the parent's width and height with a name, an image and a delete badge.
 * onCreateViewHolder and onBindViewHolder hand off to createIconHolder and bindIcon. bindIcon
 * shows the badge with a bouncing scale-in when the icon reports itself selected and hides it
 * otherwise. Taps on the image go to the IClick listener together with the adapter's deleteMode
 * flag, so the receiver decides what a tap means. The list is held by reference, so the caller's
 * later changes to it show on the next rebind.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.DiyIcon;

import java.util.List;

public class DiyIconListAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType; createIconHolder does not read viewType, so
     * both codes get the same layout.
     */
    private final int itemType = 0;
    private final int addType = 1;
    private List<DiyIcon> icons;
    private LayoutInflater inflater;
    /**
     * Forwarded with every image tap so the listener can tell delete mode from normal use.
     */
    private boolean deleteMode;
    private IClick clickListener;

    public DiyIconListAdapter(List<DiyIcon> icons, IClick clickListener) {
        this.icons = icons;
        this.clickListener = clickListener;
    }

    public List<DiyIcon> getIcons() {
        return icons;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no cells.
        if (icons == null) {
            return 0;
        }
        return icons.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size is the slot just past the last icon.
        if (position == icons.size()){
            return addType;
        }
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder = createIconHolder(parent, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindIcon((MyViewHolder) holder, position);
    }

    public MyViewHolder createIconHolder(ViewGroup parent, int viewType) {
        // Created once from the first parent's context and reused for every later cell.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = inflater.inflate(R.layout.item_diy_icon, parent, false);
        // Each cell takes a third of the parent's width and height
        int width = parent.getWidth() / 3;
        int height = parent.getHeight() / 3;
        // With a 900 by 600 pixel parent each cell is 300 by 200; integer division drops any
        // remainder, and a parent not yet laid out reports 0, giving zero-sized cells.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return new MyViewHolder(itemView);
    }

    public void bindIcon(MyViewHolder holder, int position) {
        // getIcon returns null only when the list itself is null; the row is then left as it was.
        final DiyIcon icon = getIcon(position);
        if (icon == null) {
            return;
        }
        holder.nameView.setText(icon.getName());

        int resIcon = icon.getResIcon();
        holder.logoView.setImageResource(resIcon);

        boolean selected = icon.isSelected();
        // The selected flag decides whether the badge is shown with its scale-in or removed from
        // the layout.
        updateVisibility(holder.deleteView, selected);

        // A new listener replaces the holder's previous one on every bind, and the captured icon
        // makes a tap report the item bound at that time.
        holder.logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onIconClick(deleteMode, icon);
                }
            }
        });
    }

    private Animation createScaleAnimation(boolean visible) {
        // Showing scales from 0 to 1 and hiding from 1 to 0; the 0.5 pivots relative to the view
        // itself make it grow or shrink about its centre.
        float value1 = visible ? 0f : 1f;
        float value2 = visible ? 1f : 0f;
        ScaleAnimation animation = new ScaleAnimation(
                value1, value2,
                value1, value2,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );

        // 200 ms long, with a bounce only when the view appears.
        animation.setDuration(200);
        if (visible) {
            animation.setInterpolator(new BounceInterpolator());
        }
        return animation;
    }

    private void updateVisibility(View view, boolean visible) {
        // findViewById gives null when the layout lacks that id, so a missing badge is skipped.
        if (view == null) {
            return;
        }

        if (visible) {
            Animation animation = createScaleAnimation(true);
            // The animation is attached before the view becomes visible so it plays as the badge
            // appears.
            view.setAnimation(animation);
            view.setVisibility(View.VISIBLE);
        } else {
            // Hiding is immediate and GONE also frees the badge's space in the layout.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the three child views once so each bind reuses them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView logoView;
        private TextView nameView;
        private ImageView deleteView;

        MyViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_logo);
            nameView = itemView.findViewById(R.id.tv_name);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }
    }

    private DiyIcon getIcon(int position) {
        if (icons == null) {
            return null;
        }
        // No bounds check: a position outside the list makes List.get throw
        // IndexOutOfBoundsException.
        return icons.get(position);
    }

    /**
     * Receives image taps with the adapter's delete-mode flag and the tapped icon.
     */
    public interface IClick {
        void onIconClick(boolean isDeleteMode, DiyIcon icon);
    }
}
