package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.WallpaperBean;

/**
 * Call showFor instead of show so that the wallpaper handed to onConfirm is set.
 */
public class WallpaperDeleteDialog extends BaseDialog implements View.OnClickListener {

    private WallpaperBean wallpaper;

    private TextView contentView;

    private TextView confirmView;

    private TextView cancelView;

    private WallpaperDeleteListener listener;

    public WallpaperDeleteDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCentered();
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initContent() {
        View view = inflater.inflate(R.layout.dialog_wallpaper_del, null);
        setContentView(view);
        confirmView = (TextView) view.findViewById(R.id.dialog_tv_confirm);
        cancelView = (TextView) view.findViewById(R.id.dialog_tv_cancel);
        contentView = (TextView) view.findViewById(R.id.dialog_tv_content);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void setListener(WallpaperDeleteListener listener) {
        this.listener = listener;
    }

    public void showFor(WallpaperBean objectBean) {
        // The wallpaper must be set before show so that a confirm click reports the right item.
        this.wallpaper = objectBean;
        show();
    }

    /**
     * Unlike the other dialogs here, this one does not dismiss on click; the listener has to close
     * it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_tv_confirm:
                if (listener != null) {
                    listener.onConfirm(wallpaper);
                }
                break;
            case R.id.dialog_tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            default:
                break;
        }
    }

    public interface WallpaperDeleteListener {

        void onCancel();

        void onConfirm(WallpaperBean wallpaper);
    }
}
