/*
 * Binds password keyboard style entries to a list whose rows are sized to half the screen width,
 * with a height derived from that width. For each row, convert looks up the views and shows either
 * a tip text (keyboard type 0) or a Glide-loaded preview image. It then applies the shared layout
 * params to the card frame, draws the blurred wallpaper behind it, and overlays a selected mark
 * when the item is selected. The size is computed once in the constructor, so every row shares one
 * LayoutParams object.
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
import com.torronia.screenlocker.ui.adapter.base.BaseListAdapter;
import com.torronia.screenlocker.ui.adapter.base.holder.AdapterViewHolder;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordKeyboardItem;
import com.torronia.screenlocker.ui.message.wallpaper.WallpaperLoader;
import com.torronia.screenlocker.utils.ScreenUtils;

import java.util.List;

public class PasswordStyleAdapter extends BaseListAdapter<PasswordKeyboardItem> {

    /**
     * item 高度
     */
    private int itemHeight;
    /**
     * item 宽度
     */
    private int itemWidth;
    private LinearLayout.LayoutParams layoutParams;
    private Context context;

    public PasswordStyleAdapter(Context context, List<PasswordKeyboardItem> datas) {
        super(context, datas, R.layout.listitem_select_pwd);
        this.context = context;
        itemWidth = ScreenUtils.getScreenWidth(this.context) / 2;
        // The height is the width minus two wall_space margins, divided by 0.57. With a 1080 px
        // screen and a 20 px wall_space, the width is 540 and the height is (540 - 40) / 0.57 =
        // 877.19, truncated to 877.
        itemHeight = (int) ((itemWidth - context.getResources().getDimensionPixelOffset(R.dimen.wall_space)
                * 2) / 0.57F);
        // One LayoutParams instance is reused for every row, so changing its fields would resize
        // all rows at once.
        layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
    }

    public void applyLayoutParams(View v) {
        v.setLayoutParams(layoutParams);
    }

    private void loadImage(Object model, ImageView target) {
        // The signature is the model's string form, so cached images are keyed on the model value
        // passed in.
        Glide.with(context).load(model).
                signature(new StringSignature(String.valueOf(model))).
                into(target);
    }

    /**
     * apply background image
     */
    private void loadBackground(ImageView target) {
        WallpaperLoader.loadBlurWallpaper(PGApp.getContext(), target);
    }

    @Override
    public void convert(AdapterViewHolder viewHolder, int position, int typePosition, PasswordKeyboardItem item) {
        ImageView mIv = (ImageView) viewHolder.getView(R.id.iv);
        ImageView mSelectIv = (ImageView) viewHolder.getView(R.id.iv_set);
        FrameLayout mCv = (FrameLayout) viewHolder.getView(R.id.cv);
        ImageView mBgIv = (ImageView) viewHolder.getView(R.id.bg_img);
        TextView mTvTip = (TextView) viewHolder.getView(R.id.tv_tip);

        // Type 0 shows only the tip text and no preview image; any other type loads getIconResId
        // into the image view.
        if (item.getKeyboardType() == 0) {
            mTvTip.setVisibility(View.VISIBLE);
            mIv.setVisibility(View.GONE);
        } else {
            mTvTip.setVisibility(View.GONE);
            mIv.setVisibility(View.VISIBLE);
            loadImage(item.getIconResId(), mIv);
        }
        applyLayoutParams(mCv);
        loadBackground(mBgIv);
        // Both branches set visibility because row views are reused. Without the else branch, a
        // previous row's selected mark would stay visible.
        if (item.isSelected()) {
            Glide.with(mSelectIv.getContext()).
                    load(R.drawable.ic_selected).
                    into(mSelectIv);
            mSelectIv.setVisibility(View.VISIBLE);
        } else mSelectIv.setVisibility(View.GONE);
    }
}
