package com.torronia.screenlocker.data.bean;

/**
 * One intruder photo of the camera_imgs table: timeId is the row key, imgPath the image file.
 */
public class CameraImgBean {
    private String timeId;
    private String imgPath;

    public String getTimeId() {
        return timeId;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
