/*
 * Carries an image URL and a click URL as an Android Parcelable, so the pair can travel inside
 * Parcels such as Bundle or Intent extras. writeToParcel and the protected Parcel constructor must
 * handle the two strings in the same order.
 */
package com.torronia.screenlocker.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc: 解锁广告bean
 */

public class LockAd implements Parcelable {
    private String img_url;
    private String click_url;

    public LockAd() {
    }

    public LockAd(String img_url, String click_url) {
        this.img_url = img_url;
        this.click_url = click_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    @Override
    public String toString() {
        return "LockAd{" +
                "img_url='" + img_url + '\'' +
                ", click_url='" + click_url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no special objects such as file descriptors, which
        // fits because only two strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Image URL goes first and click URL second, and the Parcel constructor reads them back in
        // that order, so reordering either side alone would swap the two values.
        dest.writeString(img_url);
        dest.writeString(click_url);
    }

    //从流中读取进行构建
    protected LockAd(Parcel input)
    {
        img_url = input.readString();
        click_url = input.readString();
    }

    //构造一个新类的CREATOR，该类的要求必须继承Parcelable.Creator<此处放新类名>
    public static final Parcelable.Creator<LockAd> CREATOR = new Parcelable.Creator<LockAd>() {

        //这里重写的是从流中读取生成相应的对象，此处应该是我们放入流中的顺序去读取
        @Override
        public LockAd createFromParcel(Parcel source) {
            // Rebuilds the bean through the protected Parcel constructor, which reads the two
            // strings in write order.
            return new LockAd(source);
        }

        //生成数组的方法，默认的即可
        @Override
        public LockAd[] newArray(int size) {
            return new LockAd[size];
        }
    };
}
