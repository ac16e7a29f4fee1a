/*
 * Shows FAQ illustrations given as drawable resource ids through SuperAdapter, sizing each image
 * to half the screen's width and height. A lone image gets a 57 dp left margin, while each image
 * in a list of two or more gets a 3 dp right margin.
 */
package com.torronia.screenlocker.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.adapter.superadapter.SuperAdapter;
import com.torronia.screenlocker.ui.adapter.superadapter.internal.SuperViewHolder;
import com.torronia.screenlocker.utils.DeviceUtils;
import com.torronia.screenlocker.utils.UIUtils;

import java.util.List;

public class FAQImgAdapter extends SuperAdapter<Integer> {

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, Integer item) {
        ImageView iv = (ImageView) holder.getView(R.id.iv);
        iv.setImageResource(item);
        // New params on every bind because the margin depends on how many items data holds at that
        // moment.
        RelativeLayout.LayoutParams networkErrorLayoutParams = createImageParams();
        iv.setLayoutParams(networkErrorLayoutParams);
    }

    private RelativeLayout.LayoutParams createImageParams() {
        // context and data are SuperAdapter fields; on a 1080 by 1920 screen each image is 540 by
        // 960 pixels.
        RelativeLayout.LayoutParams networkErrorLayoutParams = new RelativeLayout.LayoutParams(DeviceUtils.getScreenWidth(context) / 2, DeviceUtils.getScreenHeight(context) / 2);
        if (data.size() == 1) {
            networkErrorLayoutParams.leftMargin = UIUtils.dpToPx(57);
        } else {
            networkErrorLayoutParams.rightMargin = UIUtils.dpToPx(3);
        }
        return networkErrorLayoutParams;
    }

    /**
     * Passes no context, no data and layout id 0 to SuperAdapter; being protected, only subclasses
     * and same-package code can create one.
     */
    protected FAQImgAdapter() {
        super((Context) null, (List<Integer>) null, 0);
    }
}
