/*
 * Confirmation dialog for deleting one wallpaper. showDelete stores the WallpaperBean and shows
 * the dialog, and confirm hands that same bean back to the listener. Cancel and confirm only call
 * the listener: the dialog does not dismiss itself on either, and touching outside does not close
 * it.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.WallpaperBean;

public class WallpaperDelDialog extends PinDialog implements View.OnClickListener {

    private IWallpaperDelListener listener;

    /**
     * Holds whatever was last passed to showDelete, or null if that was never called, and this
     * value is what onConfirm receives.
     */
    private WallpaperBean wallpaper;

    public WallpaperDelDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterSize();
        setCanceledOnTouchOutside(false);
    }

    private TextView confirmView;
    private TextView cancelView;
    private TextView contentView;

    @Override
    protected void initView() {
        View view = inflater.inflate(R.layout.dialog_wallpaper_del, null);
        setContentView(view);

        confirmView = (TextView) view.findViewById(R.id.dialog_tv_confirm);
        cancelView = (TextView) view.findViewById(R.id.dialog_tv_cancel);
        contentView = (TextView) view.findViewById(R.id.dialog_tv_content);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void setListener(IWallpaperDelListener listener) {
        this.listener = listener;
    }

    public void showDelete(WallpaperBean wallpaper) {
        // Stored before show() so the bean is in place before either button can be clicked.
        this.wallpaper = wallpaper;
        show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;

            case R.id.dialog_tv_confirm:
                if (listener != null) {
                    listener.onConfirm(wallpaper);
                }
                break;
        }
    }

    public interface IWallpaperDelListener {
        void onCancel();

        void onConfirm(WallpaperBean bean);
    }
}
