package com.torronia.screenlocker.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torronia.screenlocker.ui.adapter.base.holder.AdapterViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over its own copy of a list: one row layout, or several through an
 * {@link ItemTypeSupport}. Subclasses fill each row in {@link #convert}.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<AdapterViewHolder> {

    protected Context context;
    protected List<T> data;
    private int layoutId;
    private ItemTypeSupport<T> itemTypeSupport;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.data = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        this.layoutId = layoutId;
    }

    public BaseListAdapter(Context context, List<T> items, ItemTypeSupport<T> itemTypeSupport) {
        this(context, items, 0);
        this.itemTypeSupport = itemTypeSupport;
    }

    public abstract void convert(AdapterViewHolder holder, int viewType, int position, T item);

    protected AdapterViewHolder createHolder(View itemView) {
        return new AdapterViewHolder(itemView);
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        int layout = itemTypeSupport != null ? itemTypeSupport.getLayoutId(viewType) : layoutId;
        final AdapterViewHolder holder = createHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(v, viewType, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (longClickListener != null && position != RecyclerView.NO_POSITION) {
                    longClickListener.onItemLongClick(v, viewType, position);
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        convert(holder, getItemViewType(position), position, getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        return itemTypeSupport != null ? itemTypeSupport.getItemViewType(position, data.get(position)) : 0;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public Context getContext() {
        return context;
    }

    /**
     * The adapter's own list; changes to it show after notifyDataSetChanged.
     */
    public List<T> getItems() {
        return data;
    }

    public void setItems(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void removeItem(T item) {
        int position = data.indexOf(item);
        if (position >= 0) {
            removeItem(position);
        }
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void replaceItem(T oldItem, T newItem) {
        int position = data.indexOf(oldItem);
        if (position >= 0) {
            data.set(position, newItem);
            notifyItemChanged(position);
        }
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.longClickListener = listener;
    }
}
