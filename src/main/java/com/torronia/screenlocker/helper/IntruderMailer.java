/*
 * Mails images through LockerApi: an intruder camera image goes to the address picked by the
 * intruder-email setting, and an image rendered from a password goes to a given address. Both
 * paths zip the file to a fixed archive before uploading. For camera images, a 200 reply deletes
 * the image's CameraDao record. Errors are tracked by two static fields shared by all uploads,
 * which decide when to keep or drop that record. The password path reports its outcome through an
 * optional SendCallback.
 */
package com.torronia.screenlocker.helper;

import android.os.Environment;
import android.text.TextUtils;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.api.LockerApi;
import com.torronia.screenlocker.data.bean.CameraImgBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.CameraDao;
import com.torronia.screenlocker.ui.cover.theme.view.password.image.PasswordImageExporter;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.ChannelUtil;
import com.torronia.screenlocker.utils.ZipUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发送盗贼邮件
 */

public class IntruderMailer {
    /**
     * Shared across all uploads: a failure of a different path resets the count, so only
     * consecutive failures of one path accumulate.
     */
    private static String lastFailedPath;
    private static int failCount = 0;

    /**
     * Only type 0 gives an address; any other type returns empty text, which stops
     * uploadIntruderImage before zipping.
     */
    public static String getIntruderEmail() {
        switch (LockerConfig.getIntrudersEmailType()) {
            case 0:
                return LockerConfig.getCameraEmail();
        }
        return "";
    }

    /**
     * 发送入侵者邮件
     */
    public static void uploadIntruderImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        String email = getIntruderEmail();
        if (TextUtils.isEmpty(email)) {
            return;
        }
        // Fixed archive path, overwritten on every call; null means zipping threw.
        File zipFile = zipCameraImage(path);
        if (zipFile == null) {
            return;
        }
        // The logo name is the text after the last slash, e.g. "/sdcard/x/a.jpg" gives "a.jpg";
        // with no slash, -1 + 1 = 0 keeps the whole path.
        LockerApi.uploadMail(zipFile, buildUploadParams(email,
                path.substring(path.lastIndexOf("/") + 1)), new Callback<Integer>() {
            @Override
            public Integer parseNetworkResponse(Response response) {
                if (response.code() == 200) {
                    // Only a 200 reply clears the pending record; the returned code reaches
                    // onResponse, which ignores it.
                    CameraDao.getInstance().deleteCameraImgBeanByPath(path);
                }
                return response.code();
            }

            @Override
            public void onError(Call call, Exception e) {
                // 首次失败时保存待重试，同一路径连续失败超过5次则放弃
                if (!TextUtils.isEmpty(path) && !path.equals(lastFailedPath)) {
                    CameraImgBean imgBean = new CameraImgBean();
                    imgBean.setImgPath(path);
                    imgBean.setTimeId(1 + "");
                    CameraDao.getInstance().insertOrUpdateCameraImgBean(imgBean);
                    lastFailedPath = path;
                    failCount = 0;
                } else {
                    // Trace for one path: the first error saves a record with timeId "1" and sets
                    // the count to 0. Errors two to seven raise the count to 1..6, and at 6, being
                    // over 5, the record is deleted and tracking is cleared.
                    failCount++;
                    if (failCount > 5) {
                        CameraDao.getInstance().deleteCameraImgBeanByPath(path);
                        lastFailedPath = "";
                        failCount = 0;
                    }
                }
            }

            @Override
            public void onResponse(Integer response) {

            }
        });
    }

    public interface SendCallback {
        void onSuccess();

        void onFailure();
    }

    public static void sendPasswordImage(String email, String password, boolean isNumPwd) {
        sendPasswordImage(email, password, isNumPwd, null);
    }

    public static void sendPasswordImage(String email, String password, boolean isNumPwd, final SendCallback callback) {
        // These early exits, and the catch below, return without calling the callback, so neither
        // onSuccess nor onFailure fires.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password))
            return;
        File zipFile = null;
        try {
            File pwdFile = PasswordImageExporter.createPasswordImage(password);
            String zipPath = StoragePaths.appDataDir + "pwdzip." + "zip";
            ZipUtils.zipFile(pwdFile.getPath(), zipPath);
            zipFile = new File(zipPath);
        } catch (Exception e) {
            return;
        }

        if (zipFile == null || !zipFile.exists())
            return;

        Map<String, String> params = new HashMap<>();
        params.put("file", "@8.zip");
        params.put("from", ChannelUtil.getUmengChannel(PGApp.getContext()));
        params.put("to", email);
        if (isNumPwd)
            params.put("template", "temppsnum");
        else
            params.put("template", "temppsptn");
        params.put("title", "");
        params.put("params", "{\"img_logo\":\"" + "noname.png" + "\"}");
        LockerApi.uploadMailFile(zipFile, params, new Callback<Integer>() {
            @Override
            public Integer parseNetworkResponse(Response response) {
                // Success means exactly HTTP 200. The callback fires here during parsing, not in
                // onResponse, so it runs on the thread the HTTP library parses on; onError covers
                // requests that never got a reply.
                if (response.code() == 200) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
                return response.code();
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null)
                    callback.onFailure();
            }

            @Override
            public void onResponse(Integer response) {
            }
        });
    }


    /**
     * 压缩图片文件
     */
    private static File zipCameraImage(String sourceFilePath) {
        File zipFile = null;
        try {
            String zipFilePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/glocker/camera." + "zip";
            ZipUtils.zipFile(sourceFilePath, zipFilePath);
            zipFile = new File(zipFilePath);
        } catch (Exception e) {
            LogUtils.logError("zip file failure!");
        }
        return zipFile;
    }

    /**
     * imageName goes into a one-key JSON string as is, e.g. "a.jpg" gives {"img_logo":"a.jpg"};
     * the from field carries the app's Umeng channel.
     */
    private static Map<String, String> buildUploadParams(String email, String imageName) {
        Map<String, String> params = new HashMap<>();
        params.put("from", ChannelUtil.getUmengChannel(PGApp.getContext()));
        params.put("to", email);
        params.put("template", "template");
        params.put("title", "");
        params.put("params", "{\"img_logo\":\"" + imageName + "\"}");
        return params;
    }


}
