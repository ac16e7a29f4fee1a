/*
 * Centred single-choice dialog that lists the given strings in a RecyclerView through
 * SelectItemAdapter. On creation the highlighted row comes from the saved app-lock delay, mapped
 * to a row by getDelayLockIndex. Tapping a row reports its position and text to the
 * SelectListener, then dismisses the dialog.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.adapter.SelectItemAdapter;
import com.torronia.screenlocker.ui.adapter.base.ItemClickListener;
import com.torronia.screenlocker.ui.views.AutoLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog extends BaseDialog implements ItemClickListener {
    private SelectItemAdapter adapter;
    private SelectListener listener;
    private List<String> items;
    private TextView titleView;
    /**
     * Holds the constructor's defaultIndex, which initContent passes to getString as the title's
     * resource id. It therefore has to be a valid string resource id.
     */
    private int selectedIndex;

    public SelectDialog(Context context, String[] items, int defaultIndex) {
        super(context, R.style.DefaultDialog);
        // items is always null at this point, so a new list is created. A null or empty array
        // leaves the list empty, and initContent then builds no adapter.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                this.items.add(items[i]);
            }
        }
        selectedIndex = defaultIndex;
    }

    /**
     * Has no effect until initContent has created the adapter, and the value is not stored for
     * later.
     */
    public void setSelectedIndex(int index) {
        if (adapter != null) {
            adapter.setSelectedPosition(index);
        }
    }

    @Override
    public void onItemClick(View view, int viewType, int position) {
        if (listener != null) {
            // adapter is non-null here, because only initContent registers this listener, right
            // after creating it.
            listener.onItemSelected(position, (String) adapter.getItem(position));
        }
        dismiss();
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCentered();
    }

    @Override
    protected void initContent() {
        View cView = inflater.inflate(R.layout.dialog_select, null);
        setContentView(cView);
        titleView = (TextView) cView.findViewById(R.id.errortimes_tv_title);
        titleView.setText(getContext().getString(selectedIndex));
        RecyclerView rv = (RecyclerView) cView.findViewById(R.id.recyclerView);
        if (items != null && items.size() > 0) {
            adapter = new SelectItemAdapter(getContext(), items, R.layout.listitem_select_dialog);
            adapter.setOnItemClickListener(this);
            rv.setLayoutManager(new AutoLinearLayoutManager(getContext()));
            rv.setAdapter(adapter);
            // The highlight reflects the saved delay, not defaultIndex.
            adapter.setSelectedPosition(getDelayLockIndex());
        }
    }

    //获取应用延迟锁定时间索引
    private int getDelayLockIndex() {
        int index;
        int type = LockerConfig.getApplockerDelayLock();
        // A delay of 10, 30 or 60 maps to rows 0, 1 or 2. Any other value maps to row 3; for
        // example, 300 gives row 3.
        switch (type) {
            case 10:
                index = 0;
                break;
            case 30:
                index = 1;
                break;
            case 60:
                index = 2;
                break;
            default:
                index = 3;
                break;
        }
        return index;
    }

    public interface SelectListener {
        void onItemSelected(int position, String key);
    }
}
