/*
 * Renders a password string as a blue monospace image on white through TextRenderer and writes it
 * as noname.png in a pwd folder under StoragePaths.appDataDir, deleting any earlier file of that
 * name first. The result is the saved File, or null if any step of writing throws.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import com.torronia.screenlocker.helper.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PasswordImageExporter {

    // 将密码文字渲染成图片并保存
    public static File createPasswordImage(String pwd) {
        TextRenderer textRenderer = new TextRenderer();
        Bitmap bitmap = textRenderer.renderText(
                pwd, 30, 5,
                Color.BLUE,
                Typeface.MONOSPACE
        );
        PasswordImageExporter me = new PasswordImageExporter();
        return me.saveBitmap(
                bitmap,
                "noname"
        );
    }

    public File saveBitmap(Bitmap bitmap, String filename) {
        String f = StoragePaths.appDataDir + "pwd";
        File file = new File(f);

        // mkdirs returns false when the folder already exists; the result is not checked, so a
        // folder that cannot be created shows up only as an exception when the stream opens.
        file.mkdirs();

        int quality = 100;

        File imagefile = null;
        try {
            String path = file.toString();
            File oldFile = new File(path + "/" + filename + ".png");

            if (oldFile.exists()) {
                oldFile.delete();
            }

            FileOutputStream out = new FileOutputStream(path + "/" + filename + ".png");
            BufferedOutputStream bos = new BufferedOutputStream(out);
            // PNG is lossless, so the quality value of 100 is ignored for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);

            bos.flush();
            bos.close();
            imagefile = new File(path + "/" + filename + ".png");
        } catch (Exception e) {

        }
        return imagefile;
    }
}
