/*
 * Lists MsgAppBean apps with their name, icon and a status line chosen from the bean's status and
 * secret status. Tapping a row opens an EditNotificationAppDialog at the row's screen position.
 * The chosen option rewrites both status fields on the bean, redraws the whole list and saves the
 * bean through MessageDao on a background thread. At most one dialog is open at a time. Icons come
 * from the package name through Glide with the custom loader and decoder and no disk cache.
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
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.glide.AppIconModelLoader;
import com.torronia.screenlocker.operator.thread.BackgroundThread;
import com.torronia.screenlocker.ui.views.EditNotificationAppDialog;

import java.util.ArrayList;
import java.util.List;

public class MsgAppsAdapter extends RecyclerView.Adapter {

    private List<MsgAppBean> apps = new ArrayList<>();
    private LayoutInflater inflater;
    private AppIconModelLoader iconLoader;
    private AppIconDecoder iconDecoder;
    /**
     * Last dialog shown; kept so that a tap while it is still showing is ignored.
     */
    private EditNotificationAppDialog editDialog;

    public MsgAppsAdapter() {
        super();
        // Both are built in the constructor, so every bind reuses the same decoder and loader.
        iconDecoder = new AppIconDecoder();
        iconLoader = new AppIconModelLoader<>();
    }

    public void setApps(List<MsgAppBean> apps) {
        // A null argument keeps the current list; a non-null one is held by reference.
        if (apps == null) {
            return;
        }

        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (apps == null) {
            return 0;
        }

        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for an empty list or a position past the end, otherwise 0; createAppHolder does
        // not read viewType, so both use the same layout.
        if (apps == null || apps.size() <= 0 || position >= apps.size()) {
            return 1;
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppHolder((MyViewHolder) holder, position);
    }

    public MyViewHolder createAppHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        View itemView = inflater.inflate(R.layout.item_notification_app, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);

        return holder;
    }

    public void bindAppHolder(final MyViewHolder holder, final int position) {
        // getApp returns null for an out-of-range position, and the row is then left unbound.
        final MsgAppBean app = getApp(position);
        if (app == null) {
            return;
        }

        String title = app.getName();
        holder.titleView.setText(title);
        int subStatus = getStatusText(app);
        // getStatusText yields a string resource id, so the int overload of setText looks up the
        // text.
        holder.subtitleView.setText(subStatus);

        holder.appLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Screen coordinates of the tapped row's top-left corner, used to place the dialog
                // next to it.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                showEditDialog(holder.appLayout.getContext(), location, app, position);
            }
        });
        loadAppIcon(holder, app);
    }

    private void showEditDialog(Context context, int[] location, final MsgAppBean app, int position) {
        // A second tap while a dialog is showing does nothing.
        if (editDialog != null && editDialog.isShowing()) {
            return;
        }

        editDialog = new EditNotificationAppDialog(context, location[0], location[1], new EditNotificationAppDialog.OnSelectedListener() {
            @Override
            public void onSelected(int type) {
                // Type 0 sets status 1 and secret 0 (display_message), type 1 sets status 0
                // (not_show_message), type 2 sets status 1 and secret 1
                // (only_display_message_count); any other type leaves the bean unchanged but still
                // redraws and saves.
                switch (type) {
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
                }

                // The bean is changed in place, so the redraw shows the new status at once while
                // the database write runs later on BackgroundThread.
                notifyDataSetChanged();
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageDao.getInstance().updateMsgAppBean(app);
                    }
                });
            }
        });
        editDialog.show();
    }

    private int getStatusText(MsgAppBean app) {
        // Status 0 wins over the secret flag: status 0 with secret 1 still shows not_show_message.
        if (app.getStatus() == 0) {
            return R.string.not_show_message;
        } else if (app.getSecretStatus() == 1) {
            return R.string.only_display_message_count;
        } else {
            return R.string.display_message;
        }
    }

    private void loadAppIcon(MyViewHolder holder, MsgAppBean appBean) {
        // The package name is the model that the custom loader and decoder turn into a Drawable;
        // nothing is cached on disk, and the placeholder shows until loading ends.
        Glide.with(holder.logoView.getContext())
                .using(iconLoader, String.class)
                .from(String.class)
                .as(Drawable.class)
                .decoder(iconDecoder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(appBean.getPkgName())
                .placeholder(R.drawable.ic_icon_big)
                .into(holder.logoView);
    }

    private MsgAppBean getApp(int position) {
        // Returns null instead of throwing for an empty list or a position past the end.
        if (apps.size() > 0 && position < apps.size()) {
            return apps.get(position);
        }

        return null;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private View appLayout;
        private ImageView logoView;
        private TextView titleView;
        private TextView subtitleView;

        public MyViewHolder(View itemView) {
            super(itemView);

            appLayout = itemView.findViewById(R.id.layout_app);
            logoView = itemView.findViewById(R.id.item_logo);
            titleView = itemView.findViewById(R.id.item_title);
            subtitleView = itemView.findViewById(R.id.item_subtitle);
            // Both text views get the sans-serif typeface once, when the holder is created.
            titleView.setTypeface(Typeface.SANS_SERIF);
            subtitleView.setTypeface(Typeface.SANS_SERIF);
        }

    }

}
