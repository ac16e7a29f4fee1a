/*
 * Collects user feedback: a suggestion-or-bug choice, a description, an optional contact and
 * attached pictures. Each picked image is downsampled, saved as a JPEG under StoragePaths.imageDir
 * and recorded in imagePaths by its content URI, which both blocks duplicate picks and finds the
 * file when a picture is removed. The image directory is cleared whenever the screen starts. On
 * submit, the feedback log directory is zipped and sent with device and form fields through
 * LockerApi. The contact choice is then saved to LockerConfig and the screen closes without
 * waiting for the reply.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.helper.StoragePaths;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.api.LockerApi;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.views.PictureEditLayout;
import com.torronia.screenlocker.ui.views.SharePopupWindow;
import com.torronia.screenlocker.ui.views.dialog.LoadingDialog;
import com.torronia.screenlocker.utils.FileUtils;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.NetworkUtils;
import com.torronia.screenlocker.utils.ScreenUtils;
import com.torronia.screenlocker.utils.TextHelper;
import com.torronia.screenlocker.utils.ToastUtils;
import com.torronia.screenlocker.utils.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    public static void start(Context activity) {
        Intent intent = new Intent();
        intent.setClass(activity, FeedbackActivity.class);
        CoverUtils.startActivitySafely(activity, intent);
    }

    /**
     * A status of 200 shows the confirmation toast. Any other code, including the -1 passed from
     * onError, shows the failure toast.
     */
    private void onSubmitResult(int status, Exception e) {
        if (status == 200) {
            ToastUtils.showShortToastRes(R.string.submit_confrim);

        } else {
            ToastUtils.showShortToastRes(R.string.submit_failure);
        }
    }

    private TextView tvBug, tvSelectUser, tvSuggest;
    private ScrollView layoutRoot;
    private EditText etDes, etUser;
    private PictureEditLayout pictureLayout;
    private SharePopupWindow contactTypePicker;

    private String contactType;
    private String contactAccount;
    /**
     * zipLogs replaces this with a timestamped path before it zips, so the returned File points at
     * that path even when zipping throws.
     */
    private String tempZipPath = "temp";

    private String cacheDir = StoragePaths.imageDir;
    /**
     * Maps each picked content URI string to the temp JPEG name inside cacheDir.
     */
    private HashMap<String, String> imagePaths = new HashMap<>(4);
    private LoadingDialog loadingDialog;

    @Override
    protected void init() {
        tvBug = (TextView) findViewById(R.id.feedback_tv_bug);
        tvSelectUser = (TextView) findViewById(R.id.feedback_tv_select_user);
        etUser = (EditText) findViewById(R.id.feedback_et_user);
        layoutRoot = (ScrollView) findViewById(R.id.feedback_layout_root);
        pictureLayout = (PictureEditLayout) findViewById(R.id.feedback_pel_imgs);
        etDes = (EditText) findViewById(R.id.feedback_et_des);
        tvSuggest = (TextView) findViewById(R.id.feedback_tv_product_suggest);
        TextView submit = (TextView) findViewById(R.id.feedback_tv_submit);
        View layoutSelectItem = findViewById(R.id.feedback_layout_select_item);

        tvBug.setOnClickListener(this);
        tvSuggest.setOnClickListener(this);
        submit.setOnClickListener(this);
        layoutSelectItem.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.feedback);
        setTitleBarMargins(0, 0, 0, 0);

        // 清理临时图片
        FileUtils.deleteRecursively(cacheDir);
        onSettingClick();


        onAppLockerDataReady();

        //设置联系方式 缓存
        tvSelectUser.setText(LockerConfig.getContactsType());
        etUser.setText(LockerConfig.getContactsAccount());

        // When the contact field gains focus, the root scroll view is scrolled down by its own
        // height 100 ms later.
        etUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PGApp.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutRoot.scrollTo(0, layoutRoot.getHeight());
                        }
                    }, 100);
                }
            }
        });
        // The suggestion option starts selected, so buildParams sends "suggestion" unless the bug
        // option is tapped.
        tvSuggest.setSelected(true);
        contactTypePicker = new SharePopupWindow(this);
    }

    private void onAppLockerDataReady() {
        pictureLayout.setEditCallback(new PictureEditLayout.PictureEditCallback() {

            @Override
            public boolean onItemLongClick() {
                // Always false, so a long press on a picture is not consumed here.
                return false;
            }

            @Override
            public void onItemClick(View addView) {
                // Tapping the add tile opens a picker for any image type with request code 1.
                // onActivityResult handles the result.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onItemRemoved(String path, int pictureCount) {
                // The removal key is the URI string that onActivityResult passed to addPicture.
                // The mapped temp file is deleted before the entry is dropped.
                deleteTempImage(imagePaths.get(path));
                imagePaths.remove(path);
            }
        });
    }

    /**
     * Deletes the entries directly inside cacheDir. A subdirectory that still holds files stays,
     * because File.delete fails on a non-empty directory.
     */
    public void onSettingClick() {
        //清除缓存图片
        File f = new File(cacheDir);
        // listFiles() returns null when the path is missing, is not a directory or cannot be
        // listed, so a null list is skipped.
        File[] items = f.listFiles();
        if (items != null) {
            for (File item : items) {
                if (item != null && item.exists()) {
                    item.delete();
                }
            }
        }
    }

    /**
     * 删除指定文件
     */
    public void deleteTempImage(String fileName) {
        // An empty or null name returns at once, so cacheDir itself is never the target.
        if (TextUtils.isEmpty(fileName)) return;

        File f = new File(cacheDir);
        if (f.exists() || f.isDirectory()) {
            File item = new File(f, fileName);
            if (item.exists()) {
                item.delete();
            }
        }
    }

    /**
     * 生成临时图片文件名
     */
    public String onScreenCameraStatusClick() {
        // Builds the name from the current time in milliseconds, so picks made in different
        // milliseconds get different file names.
        return "feedback_tmp_" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor resultCode is checked. A result without data, as from a
        // cancelled picker, is simply ignored.
        if (data == null || data.getData() == null) return;

        Uri uri = data.getData();
        ContentResolver resolver = getContentResolver();

        // A URI that was already attached is ignored, so the same image cannot be added twice.
        if (isImageSelected(uri.toString())) return;

        try {
            String tmpImage = onScreenCameraStatusClick();
            boolean succ = saveCompressedImage(resolver.openInputStream(uri), tmpImage);

            if (succ) {
                // The mapping is recorded as soon as the file is saved, before the preview is
                // decoded.
                imagePaths.put(uri.toString(), tmpImage);

                // 读取并显示图片
                File image = new File(cacheDir, tmpImage);
                // The preview is decoded back from the saved JPEG with its shorter side sampled
                // down to 200 pixels or less.
                Bitmap preview = decodeSampledBitmap(new FileInputStream(image), 200);
                if (preview != null) {
                    pictureLayout.addPicture(uri.toString(), preview, true);
                }
            } else {
                ToastUtils.showShortToastRes(R.string.img_select_failure);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToastRes(R.string.img_select_failure);
        }
    }

    /**
     * 检查指定图片是否已选择
     */
    private boolean isImageSelected(String path) {
        return imagePaths.containsKey(path);
    }

    /**
     * 保存指定大小以内的图片
     */
    private boolean saveCompressedImage(InputStream is, String tmpImage) {
        // Returns false when the stream cannot be read or decoded, or when writing fails. Returns
        // true after a JPEG at quality 90 is written to cacheDir/tmpImage.
        boolean succ = false;

        // Downsampled so the saved copy's shorter side is at most 600 pixels.
        Bitmap image = decodeSampledBitmap(is, 600);
        if (image == null) return succ;

        // 先删除已有对应文件
        deleteTempImage(tmpImage);

        // 确保目录
        File dir = new File(cacheDir);
        if (!((dir.exists()) || dir.isDirectory())) { // 文件不存在或者无该目录
            dir.mkdir();
        }

        FileOutputStream os = null;
        try {
            File out = new File(dir, tmpImage);
            out.createNewFile();
            os = new FileOutputStream(out);
            image.compress(Bitmap.CompressFormat.JPEG, 90, os);

            succ = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The bitmap is recycled in every case because only the written file is used
            // afterwards.
            if (image != null && !image.isRecycled()) {
                image.recycle();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return succ;
    }

    /**
     * 以一定采样率解析
     */
    private Bitmap decodeSampledBitmap(InputStream is, int size) {
        Bitmap image = null;

        // The whole stream is buffered into a byte array because the decoder needs the data
        // several times, and a stream cannot be rewound.
        byte[] data = readAllBytes(is);
        if (data == null) return image;

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 1;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);

            int scale = 1;

            // 每次重新解析尺寸后判断较短边
            while ((opts.outWidth < opts.outHeight ? opts.outWidth : opts.outHeight) > size) {
                opts.inSampleSize = ++scale;
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            }

            opts.inSampleSize = scale;
            opts.inJustDecodeBounds = false;
            // BitmapFactory returns null when the bytes are not a decodable image, and callers
            // treat null as failure.
            image = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

            return image;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * 读取流中所有数据
     */
    private byte[] readAllBytes(InputStream is) {
        try {
            // 缓冲区
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in 1 KB chunks until read returns -1. An IOException yields null instead of a
            // partial array.
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, length);
            }

            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void submitFeedback() {
        // Logs are zipped and parameters built on the calling thread before the request starts.
        File logs = zipLogs();
        Map<String, String> params = buildParams();

        setRefreshing(true);
        LockerApi.submitFeedback(logs, params, new com.zhy.http.okhttp.callback.Callback() {
            @Override
            public Object parseNetworkResponse(Response response) {
                // The HTTP status code becomes the response object that onResponse casts back to
                // Integer.
                return response.code();
            }

            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                onSubmitResult(-1, e);
                setRefreshing(false);
            }

            @Override
            public void onResponse(Object response) {
                setRefreshing(false);
                onSubmitResult((Integer) response, null);
            }
        });
        ToastUtils.showShortToast(getString(R.string.feedback_submiting));

        // 缓存当前的设置
        LockerConfig.setContactsType(contactType);
        LockerConfig.setContactsAccount(contactAccount);

        // The screen closes right after sending. The result toast comes from the callback later,
        // and onDestroy dismisses the loading dialog.
        finish();
    }

    /**
     * Shows the loading dialog while the feedback is sent; it is closed with the screen.
     */
    private void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Created lazily on first use. It is not shown once the activity is finishing.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            if (!isFinishing() && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private File zipLogs() {
        try {
            // The name is "fb" plus the current millis plus ".zip", placed in
            // StoragePaths.cacheDir.
            tempZipPath = StoragePaths.cacheDir + "fb" + System.currentTimeMillis() + ".zip";
            ZipUtils.zipFile(StoragePaths.feedbackDir, tempZipPath);
        } catch (Exception e) {
            // A zip failure is only logged, and the File for the planned path is still returned
            // for upload.
            LogUtils.logError("zip file failure!");
        }

        return new File(tempZipPath);
    }

    private Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", ScreenUtils.getDeviceId(this));
        map.put("versionId", ScreenUtils.getVersionCodeText(this));
        map.put("deviceType", android.os.Build.MODEL);
        map.put("infoType", tvSuggest.isSelected() ? "suggestion" : "bug");
        // The description text is followed directly by the device details from buildPhoneInfo.
        map.put("info", etDes.getText().toString() + buildPhoneInfo());
        // Joined as type and account around a colon. An empty account still sends the type
        // followed by ":".
        map.put("contact", contactType + ":" + contactAccount);
        return map;
    }

    private String buildPhoneInfo() { // 拼接手机信息
        // Joins the OS release with the product, display, device and manufacturer build fields,
        // each prefixed by " & " and its label.
        String rom = android.os.Build.VERSION.RELEASE;
        String product = " & product: " + android.os.Build.PRODUCT;
        String display = " & display: " + android.os.Build.DISPLAY;
        String device = " & device: " + android.os.Build.DEVICE;
        String language = " & manufacturer : " + android.os.Build.MANUFACTURER;

        return " /n ## Phone info ##"
                + "romver: " + rom
                + product + display + device + language;
    }

    /**
     * 点击提交
     */
    private void onSubmitClick() {
        tvSuggest.isSelected();
        if (validateInput()) {
            submitFeedback();
        }
    }

    /**
     * 检验输入内容
     */
    private boolean validateInput() {

        boolean result = false;

        String des = etDes.getText().toString().trim();

        // The trimmed contact type and account are stored in fields here, so submitFeedback and
        // buildParams use the values that passed validation.
        contactType = tvSelectUser.getText().toString().trim();
        contactAccount = etUser.getText().toString().trim();

        //检测下

        if (TextUtils.isEmpty(des)) { // 建议为空
            ToastUtils.showShortToastRes(R.string.feedback_suggest_null);
        } else if (!TextUtils.isEmpty(contactAccount) && (contactType.equalsIgnoreCase(getString(R.string.email))
        && !TextHelper.isValidEmail(contactAccount))) { // email

            ToastUtils.showShortToastRes(R.string.input_email_error);
        } else {
            result = true;
        }

        return result;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_tv_product_suggest:
                tvSuggest.setSelected(true);
                tvBug.setSelected(false);
                break;
            case R.id.feedback_tv_bug:
                tvSuggest.setSelected(false);
                tvBug.setSelected(true);
                break;
            case R.id.feedback_layout_select_item:
                showContactPicker();
                // showContactPicker only creates the window if needed and installs its listener.
                // The window is shown here, anchored to the type label.
                contactTypePicker.showAt(tvSelectUser);
                break;
            case R.id.feedback_tv_submit:
                // A network type of 0 blocks submission with a long toast. Any other value goes on
                // to validation.
                int type = NetworkUtils.getNetworkType(this);
                if (type == 0) {
                    ToastUtils.showLongToast(getString(R.string.network_tip_need_network));
                } else {
                    onSubmitClick();
                }
                break;
        }
    }

    private void showContactPicker() {
        if (contactTypePicker == null) {
            contactTypePicker = new SharePopupWindow(this);
        }
        contactTypePicker.setListener(new SharePopupWindow.ShareSelectListener() {
            @Override
            public void onShareSelected(String item) {
                // An empty selection leaves the current contact type unchanged.
                if (!TextUtils.isEmpty(item)) {
                    tvSelectUser.setText(item);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the activity is torn down, so it is not left
        // showing.
        setRefreshing(false);
        super.onDestroy();

    }

}
