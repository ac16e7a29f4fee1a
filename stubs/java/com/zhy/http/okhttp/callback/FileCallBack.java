// Stand-in for the okhttputils 2.x FileCallBack (no registry serves it): writes the body to destDir/destName.
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * Only a 2xx response is saved; any other status is an IOException (so onError). The
     * directory is created if needed and a partly written file is deleted on failure.
     */
    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException("request failed, response code is: " + response.code());
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("response has no body");
        }
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create directory " + dir);
        }
        File file = new File(dir, destFileName);
        final long total = body.contentLength();
        Handler delivery = OkHttpUtils.getInstance().getDelivery();
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        boolean done = false;
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int lastPercent = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                sum += n;
                if (total > 0) {
                    // One progress report per whole percent, so big files don't flood the main thread.
                    int percent = (int) (sum * 100 / total);
                    if (percent > lastPercent && percent < 100) {
                        lastPercent = percent;
                        postProgress(delivery, percent / 100f, total);
                    }
                }
            }
            out.flush();
            done = true;
            postProgress(delivery, 1f, total);
        } finally {
            try {
                out.close();
            } finally {
                in.close();
                if (!done) {
                    file.delete();
                }
            }
        }
        return file;
    }

    private void postProgress(Handler delivery, final float progress, final long total) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                inProgress(progress, total);
            }
        });
    }
}
