/*
 * Shows Password choices in cells that are half the screen width with a fixed aspect ratio, all
 * sharing one LayoutParams instance built in the constructor. Type 0 items show a text tip, and
 * other types show their icon resource through Glide. Every cell gets the blurred default
 * wallpaper as its background, plus a check mark when the item is selected.
 */
package com.torronia.screenlocker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.adapter.superadapter.SuperAdapter;
import com.torronia.screenlocker.ui.adapter.superadapter.internal.SuperViewHolder;
import com.torronia.screenlocker.ui.cover.theme.view.password.Password;
import com.torronia.screenlocker.ui.message.utils.ImgUtils;
import com.torronia.screenlocker.utils.DeviceUtils;

import java.util.List;

public class SelectKeyAdapter extends SuperAdapter<Password> {

    private LinearLayout.LayoutParams layoutParams;
    private Context context;
    private int itemWidth;
    private int itemHeight;

    public SelectKeyAdapter(Context context, List<Password> items) {
        super(context, items, R.layout.listitem_select_pwd);
        this.context = context;
        // Example: a 1080 px screen gives an itemWidth of 540; with wall_space at 10 px, the
        // height is (540 - 20) / 0.57 = 912.28, truncated to 912.
        float ratio = 0.57f;
        itemWidth = DeviceUtils.getScreenWidth(context) / 2;
        int spaceH = context.getResources().getDimensionPixelOffset(R.dimen.wall_space);
        itemHeight = (int) ((itemWidth - 2 * (spaceH)) / ratio);
        layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
    }

    public void applyLayoutParams(View view) {
        view.setLayoutParams(layoutParams);
    }

    /**
     * The signature is String.valueOf(o), so Glide's cache entry follows the model's string form.
     */
    private void loadImage(Object o, ImageView icon) {
        Glide.with(context)
                .load(o)
                .signature(new StringSignature(String.valueOf(o)))
                .into(icon);
    }

    private void applyBackground(ImageView bg) {
        ImgUtils.loadWallpaperBlurDefault(PGApp.getContext(), bg);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, Password item) {
        final ImageView icon = holder.getView(R.id.iv);
        final ImageView set = holder.getView(R.id.iv_set);
        final FrameLayout linearLayout = holder.getView(R.id.cv);
        final ImageView bg = holder.getView(R.id.bg_img);
        final TextView tip = holder.getView(R.id.tv_tip);

        // Both the tip and the icon visibility are set in each branch, so a recycled cell never
        // keeps the other type's state.
        if (item.getType() == 0){
            tip.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
        }else {
            tip.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            loadImage(item.getIconRes(), icon);
        }

        // Reapplied on every bind, so each cell gets the shared size whatever its XML says.
        applyLayoutParams(linearLayout);
        applyBackground(bg);

        // Selected items load the ic_selected drawable into the marker; others just hide it.
        if (item.isSelected()) {
            Glide.with(set.getContext())
                    .load(R.drawable.ic_selected)
                    .into(set);
            set.setVisibility(View.VISIBLE);
        } else {
            set.setVisibility(View.GONE);
        }
    }
}
