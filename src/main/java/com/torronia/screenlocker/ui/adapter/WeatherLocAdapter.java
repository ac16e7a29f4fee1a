/*
 * Lists weather location search results as rows showing a main name with a trailing comma and then
 * a secondary name. The tapped location is handed to the LocationClickListener given to the
 * constructor. setLocations replaces the whole list and redraws, and getItemCount treats a null
 * list as empty.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.WeatherLocBean;

import java.util.ArrayList;
import java.util.List;

public class WeatherLocAdapter extends RecyclerView.Adapter {
    /**
     * May be null, and clicks are then ignored.
     */
    private LocationClickListener listener;
    private List<WeatherLocBean> locations = new ArrayList<>();
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLocation((WeatherLocViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLocationViewHolder(parent, viewType);
    }

    public WeatherLocAdapter(LocationClickListener listener) {
        this.listener = listener;
    }

    public void setLocations(List<WeatherLocBean> locations) {
        // Keeps the caller's list object itself, so clearLocations later empties that same list.
        this.locations = locations;
        notifyDataSetChanged();
    }

    public void clearLocations() {
        this.locations.clear();
        notifyDataSetChanged();
    }

    public WeatherLocViewHolder createLocationViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.item_weather_loc, parent, false);
        WeatherLocViewHolder viewHolder = new WeatherLocViewHolder(view);
        return viewHolder;
    }

    public void bindLocation(WeatherLocViewHolder holder, int position) {
        // Guards against positions past the end of the list, leaving such a row unbound.
        if (locations.size() > 0 && position < locations.size()) {
            final WeatherLocBean location = locations.get(position);
            // Picks the most specific pair: name with province, else province with country. A
            // location with only province "P" and country "C" shows "P, " then "C".
            if (!TextUtils.isEmpty(location.getName())) {
                holder.nameView.setText(location.getName() + ", ");
                holder.subView.setText(location.getProvince());
            } else if (!TextUtils.isEmpty(location.getProvince())) {
                holder.nameView.setText(location.getProvince() + ", ");
                holder.subView.setText(location.getCountry());
            } else {
                // Both texts are cleared because holders are recycled and would otherwise still
                // show a previous row's names.
                holder.nameView.setText("");
                holder.subView.setText("");
            }
            // The listener is set again on each bind, so a click reports the location bound now,
            // held in the final local, and not one from an earlier use of this recycled view.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLocationClick(location);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return locations == null ? 0 : locations.size();
    }

    class WeatherLocViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;
        private TextView subView;

        public WeatherLocViewHolder(View view) {
            super(view);
            rootView = view;
            nameView = (TextView) view.findViewById(R.id.item_weather_loc_tv_title);
            subView = (TextView) view.findViewById(R.id.item_weather_loc_tv_sub);
        }
    }

    public interface LocationClickListener {
        void onLocationClick(WeatherLocBean bean);
    }
}
