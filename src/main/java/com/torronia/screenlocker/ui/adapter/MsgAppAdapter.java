/*
 * Lists apps with a name, an icon and a line saying how their messages are shown, and lets the
 * user change that setting for each app through a popup. A tap on a row reads the row's place on
 * screen and opens EditNotificationDialog there, unless a dialog is already showing. The chosen
 * option sets the bean's status and secretStatus pair, redraws the list, and saves the bean
 * through MessageDao on a background thread. getStatusText reads the same pair back into one of
 * three strings.
 */
package com.torronia.screenlocker.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.glide.AppIconModelLoader;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.ui.views.EditNotificationDialog;

import java.util.ArrayList;
import java.util.List;

public class MsgAppAdapter extends RecyclerView.Adapter {
    /**
     * Holds the most recent dialog, so showPopup can refuse to open a second one while it is
     * showing.
     */
    private EditNotificationDialog popup;

    private List<MsgAppBean> msgApps = new ArrayList<>();

    private AppIconModelLoader modelLoader = new AppIconModelLoader();

    /**
     * Created once and shared by every icon load.
     */
    private AppIconDecoder glideKey = new AppIconDecoder();

    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MsgAppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * A null list is ignored. Otherwise the given list object is kept and every row is redrawn.
     */
    public void setApps(List<MsgAppBean> apps) {
        if (apps != null) {
            this.msgApps = apps;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Positions inside the list get type 0, and any other position gets 1. createHolder
        // inflates the same layout whatever the type.
        if (msgApps != null && msgApps.size() > 0 && position < msgApps.size()) {
            type = 0;
        } else {
            type = 1;
        }
        return type;
    }

    public MsgAppViewHolder createHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        final View view = inflater.inflate(R.layout.item_notification_app, parent, false);
        return new MsgAppViewHolder(view);
    }

    public void bindViewHolder(final MsgAppViewHolder holder, final int position) {
        final MsgAppBean app = getApp(position);
        // getApp gives null for a position past the end, and then the row keeps whatever it showed
        // before.
        if (app != null) {
            holder.titleView.setText(app.getName());
            holder.subtitleView.setText(getStatusText(app));
            holder.layoutView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // These are the on-screen x and y of the tapped row's top-left corner, used to
                    // place the dialog.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    showPopup(holder.layoutView.getContext(), location, app, position);
                }
            });
            loadIcon(holder, app);
        }
    }

    private void showPopup(Context context, int[] location, final MsgAppBean app, int position) {
        // A tap while a dialog is open does nothing.
        if (popup != null && popup.isShowing()) {
            return;
        } else {
            popup = new EditNotificationDialog(context, location[0], location[1], new EditNotificationDialog.NotificationOptionListener() {
                @Override
                public void onOptionSelected(int option) {
                    // Option 0 sets status 1 and secret 0, shown as display_message. Option 1 sets
                    // status 0 and secret 0, shown as not_show_message. Option 2 sets status 1 and
                    // secret 1, shown as only_display_message_count. Any other option leaves the
                    // bean unchanged but still redraws and saves.
                    switch (option) {
                        case 0:
                            app.setStatus(1);
                            app.setSecretStatus(0);
                            break;
                        case 1:
                            app.setStatus(0);
                            app.setSecretStatus(0);
                            break;
                        case 2:
                            app.setStatus(1);
                            app.setSecretStatus(1);
                            break;
                        default:
                            break;
                    }
                    // The whole list is redrawn because the dialog callback does not know the
                    // row's position.
                    notifyDataSetChanged();
                    BackgroundThread.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageDao.getInstance().updateMsgAppBean(app);
                        }
                    });
                }
            });
            popup.show();
        }
    }

    /**
     * Status 0 decides the text whatever the secret status is. For example, status 0 with secret 1
     * gives not_show_message. A string resource id is returned, which setText turns into text.
     */
    private int getStatusText(MsgAppBean msgApp) {
        int text;
        if (msgApp.getStatus() == 0) {
            text = R.string.not_show_message;
        } else if (msgApp.getSecretStatus() == 1) {
            text = R.string.only_display_message_count;
        } else {
            text = R.string.display_message;
        }
        return text;
    }

    private void loadIcon(MsgAppViewHolder holder, MsgAppBean app) {
        // Disk caching is off, so the icon is never written to or read from Glide's disk cache.
        // The placeholder shows until it is ready.
        Glide.with(holder.logoView.getContext()).using(modelLoader, String.class).from(String.class).as(Drawable.class).
                decoder(glideKey).diskCacheStrategy(DiskCacheStrategy.NONE).load(app.getPkgName()).placeholder(R.drawable.ic_icon_big).into(holder.logoView);
    }

    private MsgAppBean getApp(int position) {
        // Gives null for an empty list or a position at or past the end, instead of throwing.
        return msgApps.size() > 0 && position < msgApps.size() ? msgApps.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return msgApps == null ? 0 : msgApps.size();
    }

    class MsgAppViewHolder extends RecyclerView.ViewHolder {

        private View layoutView;

        private ImageView logoView;

        private TextView titleView;

        private TextView subtitleView;

        public MsgAppViewHolder(View view) {
            super(view);
            layoutView = view.findViewById(R.id.layout_app);
            logoView = (ImageView) view.findViewById(R.id.item_logo);
            titleView = (TextView) view.findViewById(R.id.item_title);
            subtitleView = (TextView) view.findViewById(R.id.item_subtitle);
            titleView.setTypeface(Typeface.SANS_SERIF);
            subtitleView.setTypeface(Typeface.SANS_SERIF);
        }
    }
}
