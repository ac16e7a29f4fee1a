/*
 * Shows intruder photo files in fixed-size cells, each with a capture time and a source line
 * parsed from the file name and the image loaded by Glide. The name is read as a 12-digit year,
 * month, day, hour and minute stamp, optionally followed by '#' and the package name of the app
 * the photo came from. A long press toggles select mode, which shows a delete button on every
 * cell. A tap in select mode only leaves that mode; otherwise it opens IntruderPicPreviewActivity.
 * Deleting drops the entry from the list at once and removes the file on a ThreadManager worker,
 * and every getItemCount call reports the count to the listener.
 */
package com.torronia.screenlocker.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.operator.thread.ThreadManager;
import com.torronia.screenlocker.ui.activity.IntruderPicPreviewActivity;
import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;
import com.torronia.screenlocker.utils.FileUtils;

import java.io.File;
import java.util.List;

public class IntruderImgAdapter extends RecyclerView.Adapter {
    /**
     * Cell size in pixels from the constructor; both stay 0 unless imageSize has exactly two
     * elements.
     */
    private int imageWidth, imageHeight;
    private List<File> files;
    private Context context;
    private LayoutInflater inflater;

    public interface IAdapterCountListener {
        void onCountChanged(int count);
    }

    public IntruderImgAdapter(Context context, int[] imageSize, IAdapterCountListener countListener) {
        this.context = context;
        this.countListener = countListener;
        // Inflater is built up front from the given context, so creating holders needs no parent
        // context.
        inflater = LayoutInflater.from(context);
        if (imageSize != null && imageSize.length == 2) {
            this.imageWidth = imageSize[0];
            this.imageHeight = imageSize[1];
        }
    }

    public void setFiles(List<File> files) {
        // A null argument keeps the current list; otherwise the caller's list is used directly, so
        // deletions below also remove entries from it.
        if (files == null) {
            return;
        }

        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // RecyclerView asks for the count often, so the listener may hear the same count many
        // times, not only after a change.
        int count = files == null ? 0 : files.size();
        if (countListener != null) {
            countListener.onCountChanged(count);
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhotoHolder((MyViewHolder) holder, position);
    }

    private IAdapterCountListener countListener;
    /**
     * One flag for the whole grid: every cell's delete button follows it after the full redraw.
     */
    private boolean selectMode = false;

    public MyViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_intruder_photo, parent, false);
        // inflate was given the parent, so the view already has layout params and only their width
        // and height are replaced.
        itemView.getLayoutParams().width = imageWidth;
        itemView.getLayoutParams().height = imageHeight;
        return new MyViewHolder(itemView);
    }

    public void bindPhotoHolder(final MyViewHolder holder, final int position) {
        // The position must be in range; time and source are parsed from the name on every bind.
        final File file = files.get(position);
        String title = formatPhotoTime(file.getAbsolutePath());
        holder.titleView.setText(title);
        String photoSource = getPhotoSource(file.getAbsolutePath());
        holder.contentView.setText(photoSource);

        // Loading with the application context ties the request to the app's lifecycle rather than
        // a screen's; DiskCacheStrategy.ALL caches both the source and the resized bitmap.
        Glide.with(PGApp.getContext())
                .load(file.getAbsolutePath())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);

        holder.setDeleteVisible(selectMode);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file == null) {
                    return;
                }

                // Uses the holder's current position, not the bound one, because earlier deletions
                // shift the rows that follow.
                deletePhoto(file, holder.getAdapterPosition());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode a tap only leaves that mode; the preview opens only when select
                // mode was off.
                if (exitSelectMode()) {
                    return;
                }

                IntruderPicPreviewActivity.start(context, file.getAbsolutePath());
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press toggles, so a long press while selecting also leaves select mode.
                toggleSelectMode();
                // Returning true consumes the long press so no normal click follows it.
                return true;
            }
        });
    }

    private void deletePhoto(final File file, int position) {
        // A bad position, such as -1 for a row being changed, only prints a stack trace here; the
        // file deletion below still runs.
        try {
            files.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Disk removal happens on a ThreadManager thread after the row is gone, so the UI does not
        // wait for file I/O.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteRecursively(file.getAbsolutePath());
            }
        });
    }

    private String formatPhotoTime(String filePath) {
        String fileName = FileUtils.getFileName(filePath);
        try {
            // Text before the first '#' is cut 4-2-2-2-2 into year.month.day on one line and
            // hour:minute on the next; a name shorter than 12 characters throws inside the try and
            // yields "".
            String tar = fileName.split("#")[0];
            String year = tar.substring(0, 4);
            String month = tar.substring(4, 6);
            String day = tar.substring(6, 8);
            String hour = tar.substring(8, 10);
            String minute = tar.substring(10, 12);
            String result = year + "." + month + "." + day + "\n" + hour + ":" + minute;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String getPhotoSource(String filePath) {
        // A second '#' field names the source app's package; with none, the photo is labelled as
        // taken by the locker.
        String[] splits = FileUtils.getFileName(filePath).split("#");
        try {
            if (splits.length > 1) {
                String pkg = splits[1];
                // The app label fills photo_name_format; any exception from lookup or formatting
                // yields an empty source line.
                String from = PackageUtil.getAppLabel(context, pkg);
                return String.format(context.getString(R.string.photo_name_format), from);
            }

            return context.getString(R.string.photo_from_locker);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void toggleSelectMode() {
        // Flips the mode and redraws every row so all delete buttons appear or disappear together.
        selectMode = !selectMode;
        notifyDataSetChanged();
    }

    public boolean exitSelectMode() {
        // Returns true only when it actually left select mode, so a caller can tell its action was
        // used up.
        if (selectMode) {
            selectMode = false;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView deleteView;
        private ImageView imageView;
        private TextView titleView;
        private TextView contentView;

        public MyViewHolder(View itemView) {
            super(itemView);

            deleteView = itemView.findViewById(R.id.item_iv_del);
            imageView = itemView.findViewById(R.id.item_iv_img);
            titleView = itemView.findViewById(R.id.item_tv_title);
            contentView = itemView.findViewById(R.id.item_tv_content);

        }

        /**
         * Hidden buttons use GONE, so they take no space in the cell.
         */
        public void setDeleteVisible(boolean isVisible) {
            if (isVisible) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
        }
    }
}
