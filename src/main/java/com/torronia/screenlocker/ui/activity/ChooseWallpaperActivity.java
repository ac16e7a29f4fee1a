package com.torronia.screenlocker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.torronia.screenlocker.ui.cover.util.CoverUtils;

/**
 * See-through step of "add a wallpaper" in My wallpapers: it opens the system image picker and
 * hands the picked image's path to SelectLocalWallpaperActivity, which applies it.
 */
public class ChooseWallpaperActivity extends Activity {
    private static final int REQUEST_PICK_IMAGE = 1;

    public static void launch(Activity activity) {
        CoverUtils.startActivitySafely(activity, new Intent(activity, ChooseWallpaperActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getImagePath(data.getData());
            if (!TextUtils.isEmpty(path)) {
                SelectLocalWallpaperActivity.start(this, path);
            }
        }
        finish();
    }

    /**
     * The file path of a media-store image, or the uri itself (Glide loads both) when the picker
     * gives no file path.
     */
    private String getImagePath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return TextUtils.isEmpty(path) ? uri.toString() : path;
    }
}
