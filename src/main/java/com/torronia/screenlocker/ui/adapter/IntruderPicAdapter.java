/*
 * Shows a grid of photo files, each with a date title and a caption taken from its file name. The
 * user can open a photo, switch a delete mode on or off with a long press, and delete photos.
 * selectMode is the shared state. A long press toggles it, and a tap while it is on only turns it
 * off. It also decides whether each cell's delete button is shown, and every change to it redraws
 * the whole grid. A delete removes the file from the list and its cell at once, then deletes it
 * from disk on a thread pool.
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
import com.torronia.screenlocker.threading.ThreadPoolManager;
import com.torronia.screenlocker.ui.activity.IntruderPicPreviewActivity;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;
import com.torronia.screenlocker.utils.FileUtils;

import java.io.File;
import java.util.List;

public class IntruderPicAdapter extends RecyclerView.Adapter {

    /**
     * Stays null until setFiles gets a non-null list. Until then, getItemCount reports zero.
     */
    private List<File> files;

    private LayoutInflater inflater;

    private Context context;

    /**
     * When true, every cell shows its delete button.
     */
    private boolean selectMode = false;

    private int itemWidth;

    private int itemHeight;

    private OnCountChangeListener countListener;

    /**
     * The sizes are used only when the array has exactly two entries, width first. Otherwise both
     * stay 0 and every cell is sized 0 by 0.
     */
    public IntruderPicAdapter(Context context, int[] widthAndHeight, OnCountChangeListener countListener) {
        this.context = context;
        this.countListener = countListener;
        inflater = LayoutInflater.from(context);
        if (widthAndHeight != null && widthAndHeight.length == 2) {
            itemWidth = widthAndHeight[0];
            itemHeight = widthAndHeight[1];
        }
    }

    public void toggleSelectMode() {
        selectMode = !selectMode;
        notifyDataSetChanged();
    }

    /**
     * Returns true only when select mode was on and has just been turned off. The caller can then
     * treat the tap as used up.
     */
    public boolean exitSelectMode() {
        boolean exit = false;
        if (selectMode) {
            exit = true;
            selectMode = false;
            notifyDataSetChanged();
        }
        return exit;
    }

    /**
     * A null list is ignored. Otherwise the given list object is kept, so later deletes remove
     * entries from the caller's list too.
     */
    public void setFiles(List<File> files) {
        if (files != null) {
            this.files = files;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((IntruderPicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Each cell's layout params are set to the constructor's size before the holder is built.
     */
    public IntruderPicViewHolder createHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_intruder_photo, parent, false);
        view.getLayoutParams().width = itemWidth;
        view.getLayoutParams().height = itemHeight;
        return new IntruderPicViewHolder(view);
    }

    /**
     * Listeners are set again on every bind, because a recycled holder may now show a different
     * file.
     */
    public void bindViewHolder(final IntruderPicViewHolder holder, int position) {
        final File file = files.get(position);
        holder.titleView.setText(formatDate(file.getAbsolutePath()));
        holder.contentView.setText(formatPhotoName(file.getAbsolutePath()));
        // DiskCacheStrategy.ALL keeps both the source image and the resized result on disk, so
        // scrolling back needs no new decode from the file.
        Glide.with(PGApp.getContext()).load(file.getAbsolutePath()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
        holder.setDeleteVisible(selectMode);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file != null) {
                    // The position is read at click time, so the file that now sits at this cell
                    // is the one removed.
                    deleteFile(file, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While select mode is on, a tap only leaves select mode and does not open the
                // preview.
                if (!exitSelectMode()) {
                    // 打开大图
                    IntruderPicPreviewActivity.start(context, file.getAbsolutePath());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press switches delete mode for every cell at once, not just the pressed
                // one.
                toggleSelectMode();
                // Returning true consumes the long press so no click follows on release.
                return true;
            }
        });
    }


    /**
     * If position is -1 or out of range, the removal throws and is caught, but the file is still
     * deleted from disk below.
     */
    private void deleteFile(final File file, int position) {
        try {
            files.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The disk deletion runs after the cell is already gone and reports nothing back.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteRecursively(file.getAbsolutePath());
            }
        });
    }

    /**
     * Builds "yyyy.MM.dd", then a newline, then "HH:mm" from the first 12 characters before the
     * first '#'. For example, "123456789012#x" gives "1234.56.78\n90:12". A part shorter than 12
     * characters throws, is caught, and gives "".
     */
    private String formatDate(String filename) {
        String result = "";
        String name = FileUtils.getFileName(filename);
        try {
            String[] ar = name.split("#");
            String time = ar[0];
            result = time.substring(0, 4) + "." + time.substring(4, 6) + "." + time.substring(6, 8) + "\n" +
                    time.substring(8, 10) + ":" + time.substring(10, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * With a '#', the second '#'-separated part goes to PackageUtils.getAppLabel, and the label
     * fills photo_name_format. With no '#', photo_from_locker is used. Any exception gives "".
     */
    private String formatPhotoName(String filename) {

        String result = "";
        String name = FileUtils.getFileName(filename);
        String[] ar = name.split("#");
        try {
            if (ar.length > 1) {
                String apkName = ar[1];
                String appName = PackageUtils.getAppLabel(context, apkName);
                result = String.format(context.getString(R.string.photo_name_format), appName);
            } else {
                result = context.getString(R.string.photo_from_locker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * RecyclerView calls this often, so the listener may get the same count many times. It also
     * hears every change, including deletes.
     */
    @Override
    public int getItemCount() {
        int size = files == null ? 0 : files.size();
        if (countListener != null) {
            countListener.onCountChanged(size);
        }
        return size;
    }

    class IntruderPicViewHolder extends RecyclerView.ViewHolder {

        private ImageView deleteButton;

        private TextView titleView;

        private TextView contentView;

        private ImageView imageView;


        public IntruderPicViewHolder(View itemView) {
            super(itemView);
            deleteButton = (ImageView) itemView.findViewById(R.id.item_iv_del);
            imageView = (ImageView) itemView.findViewById(R.id.item_iv_img);
            titleView = (TextView) itemView.findViewById(R.id.item_tv_title);
            contentView = (TextView) itemView.findViewById(R.id.item_tv_content);
        }

        /**
         * GONE rather than INVISIBLE, so the hidden button takes up no space.
         */
        public void setDeleteVisible(boolean visible) {
            if (visible) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }
}
