/*
 * Renders text to an image with Converter and writes it as noname.png into a pwd directory under
 * StoragePaths.appDataDir. Returns the written file, or null if anything fails.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.sendpwd;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import com.torronia.screenlocker.helper.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 保存图片的类
 */
public class SaveImage {

    /**
     * 创建图片并且保存图片
     * @param str 绘制到图片上的文本
     */
    public static File createAndSaveImage(String str) {
        float fontSize = 30.0f;
        float strokeWidth = 5.0f;

        Converter converter = new Converter();
        Bitmap pwdBitmap = converter.renderTextToBitmap(str, fontSize, strokeWidth, Color.BLUE, Typeface.MONOSPACE);
        // The file name is fixed, so each call overwrites the image from the previous call.
        return new SaveImage().saveBitmap(pwdBitmap, "noname");
    }

    public File saveBitmap(Bitmap bitcmap,String fileName){
        String mRootPath = StoragePaths.appDataDir;
        // "pwd" is appended to appDataDir with no separator added between them.
        String mDirPath = mRootPath + "pwd";
        File mDirFile = new File(mDirPath);
        // The return value of mkdirs is ignored; if the directory is missing, the stream below
        // throws and the method returns null.
        mDirFile.mkdirs();
        try{
            String strFName = mDirFile.toString() + "/" + fileName + ".png";
            File f = new File(strFName);
            // Deletes any earlier image so the new PNG fully replaces it.
            if(f.exists()){
                f.delete();
            }
            FileOutputStream fos = new FileOutputStream(strFName);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // PNG is lossless, so the quality value 100 has no effect.
            bitcmap.compress(Bitmap.CompressFormat.PNG,100,bos);
            bos.flush();
            bos.close();
            return new File(strFName);
        }catch (Exception e){
            return null;
        }
    }
}
