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

/**
 * Location search result list; taps are passed to the listener that was supplied at construction.
 */
public class WeatherLocAdapter extends RecyclerView.Adapter {

    private List<WeatherLocBean> locations = new ArrayList<>();
    private LayoutInflater inflater;
    private IWeatherLocListener listener;

    public WeatherLocAdapter(IWeatherLocListener listener) {
        this.listener = listener;
    }

    /**
     * Accepts null, which leaves the count at 0, but clearLocations then throws on the null list.
     */
    public void setLocations(List<WeatherLocBean> locations) {
        this.locations = locations;
        notifyDataSetChanged();
    }

    public void clearLocations(){
        locations.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return locations == null ? 0 : locations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createItemHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((MyViewHolder) viewHolder, i);
    }

    public interface IWeatherLocListener {
        void onLocationClick(WeatherLocBean loc);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameText;
        private TextView provinceText;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            nameText = (TextView) itemView.findViewById(R.id.item_weather_loc_tv_title);
            provinceText = (TextView) itemView.findViewById(R.id.item_weather_loc_tv_sub);
        }
    }


    public MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        View itemView = inflater.inflate(R.layout.item_weather_loc, parent, false);
        return new MyViewHolder(itemView);
    }

    public void bindItem(MyViewHolder holder, int position) {
        // Guards against stale positions being bound after the list has shrunk.
        if (locations.size() > 0 && position < locations.size()){
            final WeatherLocBean loc = locations.get(position);

            // A missing name falls back to province plus country; if both name and province are
            // empty, the texts are cleared so a recycled row does not keep old values.
            if (!TextUtils.isEmpty(loc.getName())){
                // The trailing comma joins with the second field, which reads as a sentence like
                // "Name, Province".
                holder.nameText.setText(loc.getName() + ", ");
                holder.provinceText.setText(loc.getProvince());
            } else if (!TextUtils.isEmpty(loc.getProvince())){
                holder.nameText.setText(loc.getProvince() + ", ");
                holder.provinceText.setText(loc.getCountry());
            } else {
                holder.nameText.setText("");
                holder.provinceText.setText("");
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onLocationClick(loc);
                    }
                }
            });
        }
    }
}
