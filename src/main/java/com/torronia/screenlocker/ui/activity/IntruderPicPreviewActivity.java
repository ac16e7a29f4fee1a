/*
 * Shows one captured picture full screen, reading its path from the file_path extra and loading it
 * with Glide. The share icon opens a chooser with a text message and share link, and the delete
 * icon removes the file and shows a toast with the result. Every click then closes the screen,
 * including a click on the title. initWithContext must read the path before loading, since the
 * load uses the filePath field.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.Global;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.utils.FileUtils;
import com.torronia.screenlocker.utils.ToastUtils;

/**
 * IntruderPicPreviewActivity
 */
public class IntruderPicPreviewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView picView;

    /**
     * Stays null when the intent carries no file_path extra.
     */
    private String filePath;

    public static void start(Context context, String filePath) {
        Intent i = new Intent(context, IntruderPicPreviewActivity.class);
        i.putExtra("file_path", filePath);
        CoverUtils.startActivitySafely(context, i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_preview;
    }

    @Override
    protected void init() {
        TextView title = (TextView) findViewById(R.id.pic_preview_tv_title);
        picView = (ImageView) findViewById(R.id.pic_preview_iv_pic);
        ImageView deletePic = (ImageView) findViewById(R.id.pic_preview_iv_delete);
        title.setOnClickListener(this);
        deletePic.setOnClickListener(this);
        findViewById(R.id.pic_preview_iv_share).setOnClickListener(this);
    }

    @Override
    public void initWithContext(Context context) {
        setTitleBarMargins(0, 0, 0, 0);
        onSettingClick();
        onScreenCameraStatusClick();
    }

    private void onSettingClick() {
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("file_path")){
            filePath = intent.getStringExtra("file_path");
        }
    }

    private void onScreenCameraStatusClick() {
        // DiskCacheStrategy.SOURCE caches the original file data rather than a resized result.
        Glide.with(this).load(filePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_preview_iv_share:
                onAppLockerDataReady();
                break;
            case R.id.pic_preview_iv_delete:
                // The boolean from FileUtils picks the success or failure toast.
                if(FileUtils.deleteRecursively(filePath)){
                    ToastUtils.showShortToastRes(R.string.delete_success);
                }else{
                    ToastUtils.showShortToastRes(R.string.delete_failure);
                }
                break;
        }
        // Runs for every click after share, delete or the title, so the preview always closes.
        finish();
    }

    private void onAppLockerDataReady() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Shares text only: the share_content string, a space and Global.SHARE_URL; the picture
        // itself is not attached.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content) + " " + Global.SHARE_URL);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.about_share)));
    }
}
